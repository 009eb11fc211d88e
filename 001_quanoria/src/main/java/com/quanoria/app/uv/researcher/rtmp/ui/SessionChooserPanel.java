/*
 * Lets the user pick sessions from a given array in one of two forms: mode 0 shows a scrolled
 * three-column table, and any other mode shows a combo box with a "Session:" label. Both models
 * are created with this panel, which holds the session array and the set of chosen sessions that
 * getSelectedSessions reads. The combo box renderer calls formatSession to label each session.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.session.Session;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.ui.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;

public final class SessionChooserPanel extends JPanel
{
    private static final long serialVersionUID = -1175829941991978600L;

    /**
     * Width in pixels given to the Session label in combo box mode.
     */
    public static final int    LABEL_WIDTH = 80;

    final Session[]   sessions         ;
    /**
     * Starts as an empty HashSet. The panel itself never adds to it, so it holds only what the
     * table or combo box model puts there.
     */
    Set<Session>      selectedSessions = null;

    /**
     * Creates a new <code>SessionChooserPanel</code>.
     */
    public SessionChooserPanel(final Session[] sessions, final int mode)
    {
        super(new BorderLayout());

        this.sessions         = sessions;
        this.selectedSessions = new HashSet<Session>();

        // Only 0 selects the table form; every other value, negative ones included, gives the
        // combo box.
        if (mode == 0)
        {
            final JScrollPane scrollPane =
                new JScrollPane(
                        this.createTable(),
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            // The viewport is fixed at 480 by 160, and the horizontal scroll bar is never shown.
            scrollPane.setPreferredSize(new Dimension(480, 160));
            this.add(scrollPane, BorderLayout.CENTER);
        }
        else
        {
            final JComboBox combobox = new JComboBox(new SessionComboBoxModel(this));
            combobox.setFocusable(false);
            combobox.setRenderer(new SessionCellRenderer(this));
            combobox.setPreferredSize(new Dimension(300, 28));

            final JPanel panel = new JPanel(new BorderLayout());
            final JLabel jLabel = new JLabel("Session: ", SwingConstants.RIGHT);
            jLabel.setPreferredSize(new Dimension(LABEL_WIDTH, -1));
            panel.add(jLabel, BorderLayout.WEST);
            panel.add(combobox, BorderLayout.CENTER);

            this.add(panel, BorderLayout.CENTER);
        }

        this.setBorder(new EmptyBorder(16, 16, 8, 16));
    }

    /**
     * Returns chosen sessions as array.
     *
     * @return Chosen sessions as array.
     */
    public Session[] getSelectedSessions()
    {
        // Returns a new array on each call. Its order follows HashSet iteration, not the order of
        // the sessions array, and an empty set gives an empty array.
        return this.selectedSessions.toArray(
                new Session[this.selectedSessions.size()]);
    }

    /**
     * Returns basic string description of a Session.
     *
     * @param session Session.
     * @return basic string description of a Session.
     */
    public String formatSession(final Session session)
    {
        // Delegates entirely to StreamContext.getSourceType.
        return StreamContext.getSourceType(session);
    }

    /**
     * Creates Sessions table.
     *
     * @return Sessions table.
     */
    private JTable createTable()
    {
        final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

        // Model indices 0, 1 and 2 tie the Select, ID and Url columns to the table model's
        // columns. Select is the only column created with false as the third argument.
        columnModel.addColumn(
                ComponentFactory.createTableColumn(0, 72, false, "Select"));

        columnModel.addColumn(
                ComponentFactory.createTableColumn(1, 40, true, "ID"));

        columnModel.addColumn(
                ComponentFactory.createTableColumn(2, 400, true, "Url"));

        final JTable table = new JTable(new SessionChooserTableModel(this), columnModel);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setFocusable(false);
        table.setRowHeight(24);
        // The selection colors equal the normal colors, so a selected row looks the same as an
        // unselected one.
        table.setSelectionBackground(table.getBackground());
        table.setSelectionForeground(table.getForeground());

        return table;
    }
}
