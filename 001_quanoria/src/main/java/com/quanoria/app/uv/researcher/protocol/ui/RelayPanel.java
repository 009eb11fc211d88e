/*
 * Edits the list of relays, each a local address forwarded to a remote one, shown in a status
 * table above Local and Remote entry fields with Add and Delete buttons. The relays array is the
 * shared state: AddRelayAction and RemoveRelayAction replace it, and RelayTableModel and
 * RelaySelectionListener read it by row index, so it is kept sorted and the table has no sorter of
 * its own. AddButtonUpdater calls readCurrentRelay on every edit to decide whether Add is enabled.
 * Callers collect the final list with getRelays.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.uv.researcher.protocol.codec.RelayAddressComparator;
import com.quanoria.app.uv.researcher.protocol.model.RelayServer;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.protocol.ui2.StatusCellRenderer;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.text.Document;

public final class RelayPanel extends JPanel {

    private static final long serialVersionUID = 5274614521232855147L;

    /**
     * Initial remote text. It never parses, since its port part "port" is not a number, so Add
     * stays disabled until a real address is typed.
     */
    private static final String remoteHint = "ip.ip.ip.ip:port";

    /**
     * Initial local text; like remoteHint, it fails to parse.
     */
    private static final String localHint = "port";

    /**
     * Supplies per-relay status to the table. It may be null, in which case RelayTableModel shows
     * every relay as CLOSED.
     */
    final RelayServer model;

    /**
     * Kept sorted by RelayAddressComparator; table row i is relays[i].
     */
    RelayPair[] relays = null;

    JTable relayTable = null;

    RelayTableModel tableModel = null;

    JTextField localField = null;

    JTextField remoteField = null;

    /**
     * Field initializers run before the constructor body, so both actions exist when
     * createControls builds the buttons; each action starts disabled.
     */
    Action addAction = new AddRelayAction(this);

    Action removeAction = new RemoveRelayAction(this);

    public RelayPanel(RelayServer model, RelayPair[] relays,
            final StatusCellRenderer statusRenderer) {

        super(new BorderLayout());

        this.model = model;
        // Arrays.sort works in place, so the caller's array is reordered and then held directly
        // rather than copied.
        this.relays = sortRelays(relays);

        add(createHeader(), BorderLayout.NORTH);
        add(createTablePanel(statusRenderer), BorderLayout.CENTER);
        add(createControls(), BorderLayout.SOUTH);

        // These calls must follow createControls, which is where the two fields are created.
        localField.setAction(new FocusRemoteFieldAction(this));
        remoteField.setAction(new AddRelayShortcutAction(this));
    }

    public final RelayPair[] getRelays() {
        return relays;
    }

    /*
     * Returns null when either field cannot be parsed.
     */
    final RelayPair readCurrentRelay() {
        // Called from AddButtonUpdater on every keystroke in either field, and again from
        // AddRelayAction.
        final String localAddress = localField.getText().trim();
        final String remoteAddress = remoteField.getText().trim();

        // The broad catch below turns every parse failure into null. For example, "port" fails
        // Integer.parseInt, and "host:" splits to a single element, so local[1] is out of range.
        try {
            final String[] local = parseAddress(localAddress);
            final String[] remote = parseAddress(remoteAddress);

            return new RelayPair(local[0], Integer.parseInt(local[1]),
                    remote[0], Integer.parseInt(remote[1]));

        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Without a colon the whole value is the port on localhost. Otherwise the value is split at
     * its last ':', so an IPv6 address keeps its colons.
     */
    private String[] parseAddress(String value) {
        if (value.indexOf(':') < 0) {
            try {
                return new String[] { "localhost", value };
            } catch (Exception e) {
                return new String[] { value, "1935" };
            }
        }

        return value.split(":(?=[^:]*$)");
    }

    /**
     * Sorts the given array in place and returns that same array.
     */
    RelayPair[] sortRelays(RelayPair[] value) {
        Arrays.sort(value, new RelayAddressComparator());
        return value;
    }

    /*
     * Layout
     */

    private HeaderPanel createHeader() {
        final HeaderPanel headerPanel = new HeaderPanel();

        headerPanel.setTitle("Manage TCP/IP Relay Server");
        headerPanel.setDescription("Relay Server accepts 'Local' port connections "
            + "and forwards them to the respective 'Remote' address");

        return headerPanel;
    }

    private JPanel createTablePanel(StatusCellRenderer statusRenderer) {
        final JPanel panel = new JPanel(new BorderLayout());
        // relayTable is assigned here; RelaySelectionListener and RemoveRelayAction read its
        // selected row.
        final JScrollPane tableScrollPane = new JScrollPane(relayTable = createTable(statusRenderer),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        tableScrollPane.setPreferredSize(new Dimension(480, 160));

        panel.add(tableScrollPane, BorderLayout.CENTER);
        panel.setBorder(new EmptyBorder(16, 16, 8, 16));

        return panel;
    }

    private JTable createTable(StatusCellRenderer renderer) {
        final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

        columnModel.addColumn(ComponentFactory.createRenderedTableColumn(0, 320, true, "Local",
                renderer, null));
        columnModel.addColumn(ComponentFactory.createRenderedTableColumn(1, 320, true, "Remote",
                renderer, null));
        columnModel.addColumn(ComponentFactory.createRenderedTableColumn(2, 80, false, "Status",
                renderer, null));

        // tableModel is assigned here; the add and remove actions call its refresh after replacing
        // relays.
        final JTable table = new JTable(tableModel = new RelayTableModel(this),
                columnModel);

        // This listener enables Delete and fills the fields from the selected relay.
        table.getSelectionModel().addListSelectionListener(new RelaySelectionListener(this));
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setFocusable(false);
        table.setRowHeight(24);

        return table;
    }

    private JPanel createControls() {
        final JPanel fieldPanel = new JPanel(new GridLayout(1, 2));

        fieldPanel.setBorder(new EmptyBorder(8, 0, 8, 0));

        // local and remote fields

        final JPanel localPanel = new JPanel(new BorderLayout());
        final JPanel remotePanel = new JPanel(new BorderLayout());

        localPanel.add(ComponentFactory.createCenterLabel("Local: "), BorderLayout.WEST);
        localPanel.add(localField = createLocalField(), BorderLayout.CENTER);
        remotePanel.add(ComponentFactory.createCenterLabel("   Remote: "), BorderLayout.WEST);
        remotePanel.add(remoteField = createRemoteField(), BorderLayout.CENTER);

        fieldPanel.add(localPanel);
        fieldPanel.add(remotePanel);

        // buttons panel

        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        buttonsPanel.add(ComponentFactory.createLabeledButton(addAction, " Add ",
                "Add a new relay"));
        buttonsPanel.add(ComponentFactory.createLabeledButton(removeAction, "Delete",
                "Delete selected relay"));

        // combined

        final JPanel panel = new JPanel(new GridLayout(2, 1));

        panel.setBorder(new EmptyBorder(0, 16, 48, 16));
        panel.add(fieldPanel);
        panel.add(buttonsPanel);

        return panel;
    }

    private JTextField createLocalField() {
        // The hint becomes the initial text before the listener is added, so no document event
        // fires for it and Add keeps the disabled state set in its constructor.
        final JTextField result = new JTextField(localHint, 12);
        final Document document = result.getDocument();

        document.addDocumentListener(new AddButtonUpdater(this));

        return result;
    }

    private JTextField createRemoteField() {
        final JTextField result = new JTextField(remoteHint, 12);
        final Document document = result.getDocument();

        // Each field gets its own updater, and each updater re-reads both fields.
        document.addDocumentListener(new AddButtonUpdater(this));

        return result;
    }
}
