package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.app.uv.session.TransactionSet;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a TransactionSet that keeps its own row count. The table only sees rows it has
 * been notified about.
 */
final class MethodTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = -4103520140081206304L;

    private final TransactionSet model;
    private       int          rowCount = 0;

    final SessionPanel owner;

    /**
     * Creates a new <code>MethodTableModel</code>.
     *
     * @param owner
     * @param model
     */
    public MethodTableModel(final SessionPanel owner,
                            final TransactionSet model)
    {
        super();

        this.owner = owner;

        this.model = model;
        this.rowCount = model.size();
    }

    /**
     * Adds result.
     *
     * @param result
     */
    public void addRow(final MessagePair result)
    {
        /*
         * get result index
         */
        final int index = this.model.indexOf(result);

        // An index at or beyond the count is growth: rows from the old count through the index are
        // announced together. For example, count 2 and index 2 inserts just row 2.
        if (index >= this.rowCount )
        {
            /*
             * let know JTable that rows were added
             */
            this.fireTableRowsInserted(this.rowCount, index);

            /*
             * recalculate row count
             */
            this.rowCount = index + 1;
        }
        else
        {
            /*
             * result exists in a model : update row
             */
            this.fireTableRowsUpdated(index, index);
        }
    }

    public int getColumnCount()
    {
        return 2;
    }

    public int getRowCount()
    {
        return this.rowCount;
    }

    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // The column is ignored, so both columns of a row get the same MessagePair.
        return this.model.getItem(rowIndex);
    }
}
