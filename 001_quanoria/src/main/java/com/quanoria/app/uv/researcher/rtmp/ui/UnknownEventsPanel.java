/*
 * Shows unknown events in a one-column "Payload" table beneath a header, with rows supplied by
 * EventTableModel. A right click on a row, handled by PopupMenuMouseListener, offers copyAction, a
 * RowSelectionAction made once per panel and reused by every popup.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.HeaderPanel;

public final class UnknownEventsPanel extends JPanel
{
    private static final long serialVersionUID = 4542078140070075596L;

    final ResearcherController app;

    JTable table = null;
    /**
     * The field initializer runs before the constructor body, so copyAction already exists when
     * createTable attaches the mouse listener that reads it.
     */
    Action copyAction = new RowSelectionAction(this, "Copy To Clipboard");

    public UnknownEventsPanel(final ResearcherController app)
    {
        super(new BorderLayout());

        this.app = app;

        add(createHeader(), BorderLayout.NORTH);
        // No horizontal scrollbar is shown; together with AUTO_RESIZE_LAST_COLUMN the single
        // column is fitted to the viewport width.
        add(new JScrollPane(this.table = createTable(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
    }

    private HeaderPanel createHeader()
    {
        final HeaderPanel header = new HeaderPanel();
        header.setTitle("Unknown events");
        header.setDescription("Unknown events are events that are not parsed by the application");
        return header;
    }

    private JTable createTable()
    {
        final DefaultTableColumnModel cm = new DefaultTableColumnModel();
        cm.addColumn(ComponentFactory.createTableColumn(0, 160, true, "Payload"));

        final JTable table = new JTable(new EventTableModel(this), cm);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // The table cannot take keyboard focus, so its selection changes through mouse clicks,
        // including the row the popup listener selects.
        table.setFocusable(false);
        // At most one row can be selected, which matches the single-row selection the popup
        // listener sets.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new PopupMenuMouseListener(this));
        return table;
    }
}
