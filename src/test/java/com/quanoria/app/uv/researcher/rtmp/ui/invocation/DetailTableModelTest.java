package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

import com.quanoria.app.uv.session.SharedObjectEntry;
import com.quanoria.app.uv.session.SharedObjectState;

class DetailTableModelTest {

    /** refreshRows announces exactly the rows added since the last call, and nothing when none were. */
    @Test
    void refreshAnnouncesOnlyNewRows() {
        final SharedObjectState so = new SharedObjectState("chat", 0);
        final SharedObjectEventTableModel model = new SharedObjectEventTableModel(null, so);
        final List<TableModelEvent> fired = new ArrayList<TableModelEvent>();
        model.addTableModelListener(fired::add);

        so.getEvents().add(new SharedObjectEntry());
        so.getEvents().add(new SharedObjectEntry());
        model.refreshRows();
        model.refreshRows();

        assertEquals(1, fired.size());
        assertEquals(0, fired.get(0).getFirstRow());
        assertEquals(1, fired.get(0).getLastRow());
        assertEquals(2, model.getRowCount());
    }
}
