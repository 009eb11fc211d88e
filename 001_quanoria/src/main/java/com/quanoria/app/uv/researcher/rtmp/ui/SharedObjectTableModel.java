/*
 * Table model over a ChannelSet of shared object states whose row count grows as states are
 * reported. The count starts at the set's size. addSharedObject raises it when a state's index
 * lies past the last known row; otherwise it refreshes the existing row.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.session.ChannelSet;
import com.quanoria.app.uv.session.SharedObjectState;

import javax.swing.table.AbstractTableModel;

final class SharedObjectTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 6880029744140988562L;



    private final ChannelSet   sharedObjects;
    private       int          rowCount     = 0;

    final SessionPanel owner;

    /**
     * Creates a new <code>SharedObjectTableModel</code>.
     *
     * @param owner
     * @param sharedObjects
     */
    public SharedObjectTableModel(final SessionPanel owner,
                                  final ChannelSet sharedObjects)
    {
        super();
        this.owner = owner;

        this.sharedObjects = sharedObjects;
        this.rowCount      = sharedObjects.size();
    }

    /**
     * Adds a shared object to the model.
     *
     * @param sharedObject Shared object to add.
     */
    public void addSharedObject(final SharedObjectState sharedObject)
    {
        /*
         * get shared object index
         */
        final int index = this.sharedObjects.indexOf(sharedObject);

        // For example, with 3 rows and a new object at index 5, rows 3 to 5 are reported as
        // inserted and the count becomes 6. An index of 1 only repaints row 1.
        if (index >= this.rowCount)
        {
            /*
             * notify table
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
             * notify table
             */
            this.fireTableRowsUpdated(index, index);
        }
    }

    public int getColumnCount()
    {
        return 3;
    }

    public int getRowCount()
    {
        return this.rowCount;
    }

    public Object getValueAt(final int row, final int column)
    {
        // The column index is not used, so all three columns receive the same item.
        return this.sharedObjects.getItem(row);
    }
}
