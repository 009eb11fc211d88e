/*
 * Builds a panel for choosing capture devices and a pcap filter expression. The constructor drops
 * devices with a blank IP, copies the initial selection into a set, and lays out a header, a
 * checkbox table and a filter row. DeviceTableModel reads the device array and toggles membership
 * in the shared selected set, while FilterLinkListener and ResetFilterAction work on the filter
 * field. Callers read the outcome through getSelectedDevices and getFilter once the user is done.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.HeaderPanel;
import com.quanoria.ui.LinkLabel;
import com.quanoria.ui.SelectionListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;

public final class DeviceSelectionPanel extends JPanel {

    private static final long serialVersionUID = 8237193238940566254L;

    /**
     * Devices shown as table rows, already stripped of blank-IP entries; row indexes in
     * DeviceTableModel refer to this array.
     */
    final NetworkDevice2[] devices;

    final String defaultFilter;

    /**
     * Checked devices; the table model adds and removes entries here as checkboxes change. Initial
     * selections that filterNamed dropped from devices stay in the set and are still returned by
     * getSelectedDevices.
     */
    Set<NetworkDevice2> selected = null;

    JTextField filterField;

    public DeviceSelectionPanel(NetworkDevice2[] devices,
            NetworkDevice2[] selected, String filter, String defaultFilter) {

        super(new BorderLayout());

        this.devices = filterNamed(devices);
        this.selected = new HashSet<NetworkDevice2>();
        this.defaultFilter = defaultFilter;

        Collections.addAll(this.selected, selected);

        add(createHeader(), BorderLayout.NORTH);
        add(createTablePanel(), BorderLayout.CENTER);
        add(createFilterPanel(filter, new FilterLinkListener(this)),
                BorderLayout.SOUTH);
    }

    public NetworkDevice2[] getSelectedDevices() {
        // Order follows the HashSet, so it need not match table order or the order the selection
        // was passed in.
        return selected.toArray(new NetworkDevice2[0]);
    }

    public String getFilter() {
        // Trimmed, so "  tcp  " is returned as "tcp".
        return filterField.getText().trim();
    }

    /**
     * Keeps only devices whose IP is non-blank after trimming, whatever their name. When nothing
     * is dropped, the input array itself is returned. For example, three devices where one IP is "
     * " yield a new array of two.
     */
    private NetworkDevice2[] filterNamed(NetworkDevice2[] devices) {
        final List<NetworkDevice2> list = new ArrayList<NetworkDevice2>(
                devices.length);

        for (final NetworkDevice2 device : devices) {
            if (device.ip.trim().length() == 0) {
                continue;
            }

            list.add(device);
        }

        if (list.size() == devices.length) {
            return devices;
        }

        return list.toArray(new NetworkDevice2[list.size()]);
    }

    /*
     * Layout
     */

    private HeaderPanel createHeader() {
        final HeaderPanel headerPanel = new HeaderPanel();

        headerPanel.setTitle("Manage TCP/IP Packet Analyzer");
        headerPanel.setDescription("Select and configure network devices");

        return headerPanel;
    }

    private JPanel createTablePanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JScrollPane tableScrollPane = new JScrollPane(createTable(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        tableScrollPane.setPreferredSize(new Dimension(480, 160));

        panel.add(tableScrollPane, BorderLayout.CENTER);
        panel.setBorder(new EmptyBorder(16, 16, 8, 16));

        return panel;
    }

    private JPanel createFilterPanel(String filter, SelectionListener listener) {
        final LinkLabel label = new LinkLabel("Filter   ");

        label.setCallback(listener);
        // The label's tooltip points to the filter syntax help, and clicking the label opens that
        // help through FilterLinkListener.
        label.setToolTipText("<html>Filtering expression syntax is available at <br>"
                + "http://www.winpcap.org/docs/docs_40_2/html/group__language.html</html>");

        final JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(new EmptyBorder(0, 16, 48, 16));
        panel.add(label, BorderLayout.WEST);
        // filterField is assigned here, during construction; getFilter and ResetFilterAction both
        // depend on it being set.
        panel.add(filterField = new JTextField(filter), BorderLayout.CENTER);
        panel.add(ComponentFactory.createButton(new ResetFilterAction(this, "Default")),
                BorderLayout.EAST);

        return panel;
    }

    private JTable createTable() {
        final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

        columnModel.addColumn(ComponentFactory.createTableColumn(0, 72, false, "Select"));
        columnModel.addColumn(ComponentFactory.createTableColumn(1, 150, true, "IP"));
        columnModel.addColumn(ComponentFactory.createTableColumn(2, 320, true, "Name"));

        final JTable table = new JTable(new DeviceTableModel(this), columnModel);

        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setFocusable(false);
        table.setRowHeight(24);
        // Selection colours equal the normal colours, so a clicked row looks unchanged and the
        // checkbox in column 0 is the only visible sign of choice.
        table.setSelectionBackground(table.getBackground());
        table.setSelectionForeground(table.getForeground());

        return table;
    }
}
