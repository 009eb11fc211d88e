/*
 * Table model listing a session's events in two columns, skipping audio, video and FLV events.
 * Rows are kept in a private list filled from the constructor's list and by addEvent, and each
 * added row fires an insert notification.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.quanoria.app.uv.session.Event;
import com.quanoria.util.ObjectList;

final class SessionEventTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -1797373546304130519L;

    final SessionPanel          owner;

    private final List<Event>     events;

    private int                   rowCount = 0;

    public SessionEventTableModel(
        final SessionPanel owner,
        final List events
    ) {
        super();
        this.owner = owner;
        this.events = new ObjectList<Event>();

        // Items from the raw list are cast to Event, so any other element type throws
        // ClassCastException here.
        for (final Object item : events) {
            this.addEvent((Event) item);
        }
    }

    public void addEvent(final Event event) {
        // Audio, video and FLV events return early: they are neither stored nor announced to
        // listeners.
        switch (event.type) {
            case AUDIO:
            case VIDEO:
            case FLV:
                return;
            default:
                break;
        }
        this.events.add(event);
        // rowCount is updated only inside getRowCount, so the insert index reported here is the
        // size last read by getRowCount.
        this.fireTableRowsInserted(this.rowCount, this.rowCount);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        return this.rowCount = this.events.size();
    }

    @Override
    public Object getValueAt(
        final int row,
        final int column
    ) {
        // The column is ignored, so both columns receive the same Event object for a row.
        return this.events.get(row);
    }
}
