/*
 * Table model over the live message list of one StreamState, returning each row's MessagePair for
 * every column. The row count is cached and grows only through refreshRows, which
 * StreamEventListener calls after method invocations, firing an insert for just the new tail.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.app.uv.session.StreamState;

import java.util.List;

import javax.swing.table.AbstractTableModel;

final class StreamMethodTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -4103520140081206304L;

    private final StreamState           stream;
    private final List<MessagePair>     methodInvocations;
    private int                         rowCount = 0;
    final InvocationPanel               panel;

    public StreamMethodTableModel(InvocationPanel panel, StreamState stream)
    {
        super();

        this.panel   = panel;
        this.stream  = stream;
        this.methodInvocations = stream.getMessages();
        this.rowCount = this.methodInvocations.size();
    }

    public void refreshRows()
    {
        int newRowCount = this.stream.getMessages().size();
        // A list that did not grow is ignored and nothing is fired.
        if (newRowCount <= this.rowCount) {
            return;
        }

        // Example: 10 cached rows and 12 messages fire an insert of rows 10 to 11, then 12 is
        // cached.
        fireTableRowsInserted(this.rowCount, newRowCount - 1);
        this.rowCount = newRowCount;
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public int getRowCount()
    {
        return this.rowCount;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return this.methodInvocations.get(rowIndex);
    }
}
