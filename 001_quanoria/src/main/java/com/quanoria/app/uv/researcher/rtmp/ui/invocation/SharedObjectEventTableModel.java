/*
 * Table model over the live event list of one SharedObjectState, where every cell of a row returns
 * the whole SharedObjectEntry and the renderer picks the field per column. The row count is cached
 * and advanced only by refreshRows, which fires an insert for the new tail, so the table sees new
 * rows only when SharedObjectEventListener calls it.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.session.SharedObjectEntry;
import com.quanoria.app.uv.session.SharedObjectState;

import java.util.List;

import javax.swing.table.AbstractTableModel;

final class SharedObjectEventTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -4103520140081206304L;

    private final SharedObjectState        sharedObject;
    private final List<SharedObjectEntry>  events;
    private int                            rowCount = 0;
    final SharedObjectPanel panel;

    public SharedObjectEventTableModel(SharedObjectPanel panel, SharedObjectState sharedObject)
    {
        super();

        this.panel   = panel;
        this.sharedObject = sharedObject;
        this.events       = sharedObject.getEvents();
        this.rowCount = this.events.size();
    }

    public void refreshRows()
    {
        int newRowCount = this.sharedObject.getEvents().size();
        // A list that did not grow is ignored, so the reported row count only grows.
        if (newRowCount <= this.rowCount) {
            return;
        }

        // Example: 3 cached rows and 5 events fire an insert of rows 3 to 4, then 5 is cached.
        fireTableRowsInserted(this.rowCount, newRowCount - 1);
        this.rowCount = newRowCount;
    }

    @Override
    public int getColumnCount()
    {
        return 3;
    }

    @Override
    public int getRowCount()
    {
        return this.rowCount;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return this.events.get(rowIndex);
    }
}
