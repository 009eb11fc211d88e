/*
 * Detail view of one shared object: a top grid of labels (name, persistence, version, slot count,
 * byte and message totals), a text dump of its attributes and a table of its events. The
 * constructor builds the widgets, then registers a ForwardingListener around a
 * SharedObjectEventListener with the session metrics, so shared object changes call refresh and
 * the table model's refreshRows. A SharedObjectViewDetacher removes that listener again when the
 * panel leaves its ancestor hierarchy. refresh reads every value from the SharedObjectState anew,
 * so it can run as often as events arrive.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.researcher.rtmp.ui.ComponentUtils;
import com.quanoria.app.uv.researcher.rtmp.ui.renderers.EventCellRenderer;
import com.quanoria.app.uv.session.SharedObjectState;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.app.ui.Panels;
import com.quanoria.event.Listener;
import com.quanoria.lang.Localizer;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.ForwardingListener;
import com.quanoria.app.uv.util.ObjectDumper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableColumnModel;

public final class SharedObjectPanel extends JPanel {

    private static final long serialVersionUID = 2528431624302190288L;

    private final static Font     monoFont    = new Font(Font.MONOSPACED, Font.PLAIN, 16);

    /**
     * Package-visible so the listener, action and detacher classes can compare against it or read
     * from it; the same holds for session, listener, frame, eventTable and tableModel.
     */
    SharedObjectState             sharedObject = null;
    StreamContext                 session      = null;
    private Localizer             eventSource  = null;
    /**
     * Kept so SharedObjectViewDetacher can remove exactly the instance that was added to the
     * metrics.
     */
    Listener                      listener     = null;

    /**
     * Owner of the modeless event dialogs opened by ViewEventAction.
     */
    JFrame                        frame        = null;

    private JLabel                nameLabel       = null;
    private JLabel                persistentLabel = null;
    private JLabel                versionLabel    = null;
    private JLabel                slotsLabel      = null;
    private JLabel                dataLabel       = null;
    private JLabel                messagesLabel   = null;
    private JTextArea             valueArea       = null;
    JTable                        eventTable      = null;
    SharedObjectEventTableModel   tableModel      = null;

    /**
     * Creates a new panel.
     *
     * @param frame the parent frame
     * @param sharedObject the status object to get details from
     */
    public SharedObjectPanel(JFrame frame, SharedObjectState sharedObject, StreamContext session, Localizer eventSource)
    {
        super(new BorderLayout());

        this.frame        = frame;
        this.sharedObject = sharedObject;
        this.session      = session;
        this.eventSource  = eventSource;

        setBackground(Color.WHITE);
        setBorder(new EtchedBorder());

        // Two rows of equal height: the attribute dump above the event table.
        JPanel middle = new JPanel(new GridLayout(2, 1));
        // The assignments inside these add calls set fields that refresh and the listeners need;
        // createEventTable also sets tableModel.
        middle.add(Panels.createTitledPanel(valueArea = createValueArea(sharedObject), "State"));
        middle.add(Panels.createTitledPanel(eventTable = createEventTable(), "Events"));

        add(createInfoPanel(), BorderLayout.NORTH);
        add(middle, BorderLayout.CENTER);

        // Registering after all widgets exist means any event the listener handles finds the
        // labels and table already set.
        this.session.getMetrics().addListener(null,
                                              listener = new ForwardingListener(new SharedObjectEventListener(this)));

        addAncestorListener(new SharedObjectViewDetacher(this, session));
        ComponentUtils.warnIfNoSelection(eventTable);
        // Fills the labels, which createInfoPanel leaves empty.
        refresh();
    }

    final void refresh()
    {
        // Rewrites the whole dump each time, replacing any text typed into the editable area.
        valueArea.setText(ObjectDumper.dump(this.sharedObject.getAttributes()));

        nameLabel.setText(this.sharedObject.getName());
        persistentLabel.setText(this.sharedObject.isPersistent() + "");
        versionLabel.setText(this.sharedObject.getVersion() + "");
        slotsLabel.setText(this.sharedObject.getAttributes().size() + "");
        // Example: 1200 server bytes and 300 client bytes show as 1200/300 bytes.
        dataLabel.setText(this.sharedObject.getServerBytes() + "" + "/" + this.sharedObject.getClientBytes() + "" + " bytes");
        // Packet counts shown as server/client, e.g. 12/4.
        messagesLabel.setText(this.sharedObject.getServerPackets() + "" + "/" + this.sharedObject.getClientPackets() + "");
    }

    /**
     * Six rows of 24 pixels; the third column takes all extra width (weight 1.0) and holds only
     * empty labels, so the caption and value columns keep their 56 and 240 pixel widths at the
     * left.
     */
    private JPanel createInfoPanel()
    {
        GridBagLayout layout = new GridBagLayout();
        layout.columnWeights = new double[] {0.0, 0.0, 1.0};
        layout.columnWidths  = new int[] {56, 240, 100};
        layout.rowHeights    = new int[] {24, 24, 24, 24, 24, 24};
        layout.rowWeights    = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        JPanel infoPanel = new JPanel(layout);

        infoPanel.setBorder(new EmptyBorder(8, 8, 24, 8));

        // row advances only in the third add of each group, so the three labels of a group share
        // one grid row.
        int row = 0;

        infoPanel.add(ComponentFactory.createRightLabel("Name: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
        infoPanel.add(nameLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
        infoPanel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

        infoPanel.add(ComponentFactory.createRightLabel("Persistent: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
        infoPanel.add(persistentLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
        infoPanel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

        infoPanel.add(ComponentFactory.createRightLabel("Version: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
        infoPanel.add(versionLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
        infoPanel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

        infoPanel.add(ComponentFactory.createRightLabel("Slots: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
        infoPanel.add(slotsLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
        infoPanel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

        infoPanel.add(ComponentFactory.createRightLabel("Data Transfer: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
        infoPanel.add(dataLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
        infoPanel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

        infoPanel.add(ComponentFactory.createRightLabel("Messages: "), ComponentFactory.createGridConstraints(0, row, 1, 1));
        infoPanel.add(messagesLabel = ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(1, row, 1, 1));
        infoPanel.add(ComponentFactory.createLeftLabel(""), ComponentFactory.createGridConstraints(2, row++, 1, 1));

        return infoPanel;
    }

    /**
     * Sets the same initial text as refresh, which overwrites it at the end of the constructor.
     */
    private JTextArea createValueArea(SharedObjectState sharedObject)
    {
        JTextArea textArea = new JTextArea();
        textArea.setText(ObjectDumper.dump(sharedObject.getAttributes()));
        textArea.setFont(monoFont);

        return textArea;
    }

    /**
     * Two columns over model indexes 0 and 1 share one EventCellRenderer built from the localizer;
     * both receive the full SharedObjectEntry from the model.
     */
    private JTable createEventTable()
    {
        EventCellRenderer cr = new EventCellRenderer(eventSource);
        DefaultTableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(ComponentFactory.createRenderedTableColumn(0, 100, false, "Time", cr, null));
        tcm.addColumn(ComponentFactory.createRenderedTableColumn(1, 150, true, "Description", cr, null));
        // Creating the model here also sets the tableModel field used by
        // SharedObjectEventListener.
        JTable table = new JTable(tableModel = new SharedObjectEventTableModel(this, sharedObject), tcm);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(48);
        table.addMouseListener(new EventTableMouseListener(this));
        // Single selection matches the mouse listener, which acts on the one clicked row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        return table;
    }
}
