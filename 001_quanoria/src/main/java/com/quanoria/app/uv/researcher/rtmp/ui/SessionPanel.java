/*
 * Swing panel for one session: a top strip of status labels with a toolbar, and a center area with
 * an events table on the left and the method, shared-object and stream tables beside it. The
 * constructor reads row height, panel height and label and panel visibility from the session's
 * preferences. It registers a listener on the session metrics, builds both areas, and sets the
 * status icon and stop action from whether the session is publishing. refreshLabels rewrites the
 * visible labels from the bandwidth tracker and session counters. layoutPanels and
 * getVisiblePanels rebuild the center from whichever detail panels are visible.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.ui.Borders;
import com.quanoria.app.ui.Panels;
import com.quanoria.app.uv.researcher.protocol.types.PreferencesHolder;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.core.Workspace;
import com.quanoria.app.uv.researcher.rtmp.settings.SessionSetting;
import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.researcher.rtmp.ui.renderers.EventLabelRenderer;
import com.quanoria.app.uv.researcher.rtmp.ui.renderers.MethodCellRenderer;
import com.quanoria.app.uv.researcher.rtmp.ui.renderers.StreamCellRenderer;
import com.quanoria.app.uv.researcher.rtmp.ui.renderers.SummaryCellRenderer;
import com.quanoria.app.uv.researcher.rtmp.ui.res.UIResource;
import com.quanoria.app.uv.session.BandwidthMeter;
import com.quanoria.app.uv.session.BufferSize;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.app.uv.util.TimeFormat;
import com.quanoria.event.Listener;
import com.quanoria.lang.Localizer;
import com.quanoria.protocol.ProtocolLayerInfo;
import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyStore;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.ForwardingListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public final class SessionPanel extends JPanel {
    private static final long         serialVersionUID                  = 8030469031865756309L;

    /**
     * Property names used for property-change events on this panel; PanelCloseTask fires
     * PROPERTY_PANEL_CLOSED with old value false and new value true.
     */
    public static final String        PROPERTY_PANEL_CLOSED             = "property.panel.closed";
    public static final String        PROPERTY_PANEL_MAXIMIZED          = "property.panel.maximized";
    public static final String        PROPERTY_ENTITY_SELECTION         = "property.entity.selection";
    public static final String        PROPERTY_ENTITY_VIEW              = "property.entity.view";

    final ResearcherController        session;
    final int                         sessionNumber;
    final String                      sessionName;
    final PreferencesHolder           settings;
    final StreamContext               sessionModel;
    Workspace                         workspace                         = null;
    Localizer               iconFactory                       = null;
    /**
     * Wraps an EventDispatcher for this panel and is added to the session metrics in the
     * constructor; the reference is kept in this field.
     */
    Listener                sessionListener                   = null;
    JFrame                            ownerFrame                        = null;

    private final Icon                openIcon;
    final Icon                        closedIcon;

    /**
     * Table models are assigned while the tables are built in createCenterPanel, so they stay null
     * until the constructor has run that step.
     */
    SessionEventTableModel            eventTableModel                   = null;
    MethodTableModel                  methodTableModel                  = null;
    SharedObjectTableModel            sharedObjectTableModel            = null;
    StreamTableModel                  streamTableModel                  = null;

    JPanel                            topPanel                          = null;
    JPanel                            centerPanel                       = null;
    JPanel                            eventsPanel                       = null;
    JPanel                            methodsPanel                      = null;
    JPanel                            sharedObjectsPanel                = null;
    JPanel                            streamsPanel                      = null;

    JPanel                            contentPanel                      = null;
    /**
     * Detail panels in fixed order: methods, shared objects, streams. layoutPanels nests them left
     * to right in this order, and getVisiblePanels keeps it.
     */
    JPanel[]                          detailPanels                      = null;
    /**
     * Split panes made by the last layoutPanels call, or null when that call needed no split (zero
     * or one visible panel).
     */
    private JSplitPane[]              splitPanes                        = null;

    JButton                           configureButton                   = null;
    JLabel                            statusLabel                       = null;
    JLabel                            timeLabel                         = null;
    JLabel                            bandwidthLabel                    = null;
    JLabel                            throttleLabel                     = null;
    JLabel                            dataTransferLabel                 = null;
    JLabel                            packetsLabel                      = null;
    JLabel                            streamsLabel                      = null;
    JLabel                            sharedObjectsLabel                = null;

    JTable                            eventTable                        = null;
    JTable                            methodTable                       = null;
    JTable                            streamTable                       = null;
    JTable                            sharedObjectTable                 = null;

    /**
     * The default of 48 is replaced by the row-height preference in the constructor before the
     * tables are built. The method, shared-object and stream tables use it; the events table uses
     * a fixed 24.
     */
    private int                       rowHeight                         = 48;

    /**
     * Field initializers run after super() and before the constructor body, so each action already
     * holds this panel when the toolbar is built from them.
     */
    private Action                    configureAction                   = new ShowContextMenuAction(
                                                                                this);
    private Action                    maximizeAction                    = new ToggleViewAction(
                                                                                this);
    /**
     * Enabled or disabled at the end of the constructor, depending on whether the session is
     * publishing.
     */
    Action                            stopAction                        = new StopSessionAction(
                                                                                this);
    private Action                    closeAction                       = new CloseSessionPanelAction(
                                                                                this);
    Action                            copyHostDataAction                = new ShowHostInfoAction(
                                                                                this);
    Action                            copyPortDataAction                = new ShowPortInfoAction(
                                                                                this);
    Action                            copyProtocolDataAction            = new ShowProtocolInfoAction(
                                                                                this);

    /**
     * Multiplies each rate by 8 and divides by 1000, download first, then upload. For example,
     * download 16000 and upload 4000 give "128/32"; a null limit gives "No Limit".
     */
    public static String formatLimit(BufferSize limit) {
        return limit == null ? "No Limit" : ""
                + (limit.download * 8 / 1000) + "/" + (limit.upload * 8 / 1000);
    }

    /**
     * Builds the session panel.
     * 
     * @param ownerFrame
     *            the frame within which this panel resides
     * @param session
     *            the rtmp session manager
     * @param sessionModel
     *            the session context
     */
    public SessionPanel(JFrame ownerFrame, ResearcherController session,
            StreamContext sessionModel) {
        super(new BorderLayout());

        this.session = session;
        this.sessionNumber = sessionModel.getSessionId();
        this.sessionName = sessionModel.getSourceLabel();
        this.settings = session.createPreferencesHolder();
        this.sessionModel = sessionModel;
        this.workspace = this.session.getWorkspace();
        this.iconFactory = this.session.getLocalizer();
        this.ownerFrame = ownerFrame;
        this.openIcon = this.iconFactory.getIcon(null,
                UIResource.SESSION_STATUS_OPEN.get());
        this.closedIcon = this.iconFactory.getIcon(null,
                UIResource.SESSION_STATUS_CLOSED.get());
        // Must be read before createCenterPanel runs below, because the table builders copy
        // rowHeight into their tables.
        this.rowHeight = this.settings.getPreferences().getInt(
                ViewSetting.VIEW_SESSION_TABLE_ROW_HEIGHT);

        {
            // The metrics listener is added first, and then the top strip and center area are
            // built. The labels and tables exist only after these two add calls.
            sessionModel.getMetrics().addListener(
                    null,
                    this.sessionListener = new ForwardingListener(
                            new EventDispatcher(this)));

            this.add(this.topPanel = this.createTopPanel(), BorderLayout.NORTH);
            this.add(this.centerPanel = this.createCenterPanel(),
                    BorderLayout.CENTER);
        }

        // Only the height comes from preferences; the width is passed as -1.
        this.setPreferredSize(new Dimension(-1,
                this.settings.getPreferences().getInt(ViewSetting.VIEW_SESSION_HEIGHT)));

        // Publishing sessions get the open icon and an enabled stop action. Any other session gets
        // the closed icon and a disabled stop action, and its labels are filled once right away; a
        // publishing session's labels are left empty here.
        if (sessionModel.isPublishing()) {
            this.statusLabel.setIcon(this.openIcon);
            this.stopAction.setEnabled(true);
        } else {
            this.statusLabel.setIcon(this.closedIcon);
            this.stopAction.setEnabled(false);

            this.refreshLabels();
        }
    }

    public final int getSessionNumber() {
        return this.sessionNumber;
    }

    public final StreamContext getSessionModel() {
        return this.sessionModel;
    }

    public final PreferencesHolder getSettings() {
        return this.settings;
    }

    /*
     * Top Label Panel.
     */

    public void refreshLabels() {
        // Every label is written only while it is visible, so hidden labels keep stale text until
        // they are shown and this runs again.
        final BandwidthMeter tracker = this.sessionModel.getTracker();
        final ProtocolLayerInfo stats = tracker.getStats();
        if (this.timeLabel.isVisible()) {
            this.timeLabel.setText(TimeFormat.formatClock(this.sessionModel
                    .getDuration()));
        }

        if (this.bandwidthLabel.isVisible()) {

            // Download and upload values of each rate are passed through BandwidthMeter.toKilo
            // before joining.
            final BufferSize lastPeriod = tracker.getLastPeriodRate();
            final BufferSize average = tracker.getAverageRate();
            final BufferSize peak = tracker.getPeak();
            // Layout is last(average,peak) for download, then the same for upload, for example
            // "a(b,c)/d(e,f)".
            this.bandwidthLabel.setText(""
                    + BandwidthMeter.toKilo(lastPeriod.download) + "("
                    + BandwidthMeter.toKilo(average.download) + ","
                    + BandwidthMeter.toKilo(peak.download) + ")/"
                    + BandwidthMeter.toKilo(lastPeriod.upload) + "("
                    + BandwidthMeter.toKilo(average.upload) + ","
                    + BandwidthMeter.toKilo(peak.upload) + ")");
        }

        // Shows the buffer sizes of the inbound and outbound rate meters as "in/out".
        if (this.throttleLabel.isVisible()) {
            final int rateInLo = tracker.getInboundRateMeter().getBufferSize();
            final int rateOutLo = tracker.getOutboundRateMeter().getBufferSize();
            this.throttleLabel.setText("" + rateInLo + "/" + rateOutLo);
        }

        // Shows active and overall counts as "live(overall)"; for example, 2 active of 5 overall
        // gives "2(5)". The streams label below uses the same form.
        if (this.sharedObjectsLabel.isVisible()) {
            final int live = this.sessionModel.getSession().getSharedObjects().getActiveCount();
            final int overall = this.sessionModel.getSession().getSharedObjects()
                    .getOverallCount();
            this.sharedObjectsLabel.setText("" + live + "(" + overall + ")");
        }

        if (this.streamsLabel.isVisible()) {
            final int live = this.sessionModel.getSession().getStreams().getActiveCount();
            final int overall = this.sessionModel.getSession().getStreams()
                    .getOverallCount();
            this.streamsLabel.setText("" + live + "(" + overall + ")");
        }

        // When the tracker has no stats, the data-transfer and packets labels keep their previous
        // text.
        if (stats != null) {
            if (this.dataTransferLabel.isVisible()) {

                // Only the read counters are compared. When they match, only protocol bytes are
                // shown, such as "1000/400". Otherwise each direction is shown as
                // transport(protocol); for example, 1200 and 1000 read with 500 and 400 written
                // give "1200(1000)/500(400)".
                if (stats.transportBytesRead == stats.protocolBytesRead) {
                    this.dataTransferLabel.setText(""
                            + stats.protocolBytesRead + "/"
                            + stats.protocolBytesWritten);
                } else {
                    this.dataTransferLabel.setText(""
                            + stats.transportBytesRead + "("
                            + stats.protocolBytesRead + ")/"
                            + stats.transportBytesWritten + "("
                            + stats.protocolBytesWritten + ")");
                }
            }

            // Shows packets read and written as "read/written".
            if (this.packetsLabel.isVisible()) {
                this.packetsLabel
                        .setText("" + stats.packetsRead + "/"
                                + stats.packetsWritten);
            }
        }
    }

    /**
     * Unregister tooltips.
     */
    public void unregisterTooltips() {
        // Undoes the four ToolTipManager registrations made in createCenterPanel.
        ToolTipManager.sharedInstance()
                .unregisterComponent(this.eventTable);
        ToolTipManager.sharedInstance().unregisterComponent(
                this.methodTable);
        ToolTipManager.sharedInstance().unregisterComponent(
                this.sharedObjectTable);
        ToolTipManager.sharedInstance().unregisterComponent(
                this.streamTable);
    }

    /**
     * @return the view preferences
     */
    private final PropertyStore<PropertyInfo> getPreferences() {
        return this.settings.getPreferences();
    }

    /*
     * Top Label Panel.
     */
    /**
     * Creates the top panel with the status labels and the toolbar.
     */
    private JPanel createTopPanel() {
        // The literal is on the left, so a missing "source" variable (null) counts as not sniffer.
        final boolean isNotSniffer = !"source.sniffer"
                .equals(this.sessionModel.getVariables().get("source"));

        // Labels are added left to right in this order, which is also their order on screen.
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(this.statusLabel = this.createStatusLabel());
        panel.add(this.timeLabel = this.createTimeLabel());
        panel.add(this.bandwidthLabel = this.createBandwidthLabel());
        panel.add(this.throttleLabel = this.createThrottleLabel());
        panel.add(this.dataTransferLabel = this
                .createDataTransferLabel());
        panel.add(this.packetsLabel = this.createPacketsLabel());
        panel.add(this.sharedObjectsLabel = this
                .createSharedObjectsLabel());
        panel.add(this.streamsLabel = this.createStreamsLabel());

        // The labels sit on the west side and the toolbar on the east.
        final JPanel panel2 = new JPanel(new BorderLayout());
        panel2.setBorder(Borders.NONE);
        panel2.add(panel, BorderLayout.WEST);
        panel2.add(this.createToolBar(), BorderLayout.EAST);

        // This overrides the visibility that createThrottleLabel set from preferences. Sniffer
        // sessions always start with the throttle label hidden, and all other sessions start with
        // it shown.
        this.throttleLabel.setVisible(isNotSniffer);

        return panel2;
    }

    private JLabel createStatusLabel() {
        final JLabel result = new JLabel();
        // Each label gets the same side padding, so they are spaced evenly in the flow layout.
        result.setBorder(Borders.SIDE_PADDED);
        result.setText(this.sessionName);
        result.setToolTipText("Session status and id");
        return result;
    }

    private JLabel createTimeLabel() {
        final JLabel timeLabel = new JLabel();
        timeLabel.setBorder(Borders.SIDE_PADDED);
        timeLabel.setToolTipText("Session time");
        ComponentUtils.setVisibleFor(this.getPreferences(), timeLabel,
                ViewSetting.VIEW_TIME_VISIBLE);

        return timeLabel;
    }

    private JLabel createBandwidthLabel() {
        final JLabel result = new JLabel();
        result.setBorder(Borders.SIDE_PADDED);
        result.setToolTipText("Bandwidth (kbps): Download(LastPeriod,Max)/Upload(LastPeriod,Max)");
        ComponentUtils.setVisibleFor(this.getPreferences(), result,
                ViewSetting.VIEW_BANDWIDTH_VISIBLE);
        return result;
    }

    private JLabel createThrottleLabel() {
        final JLabel result = new JLabel();
        result.setBorder(Borders.SIDE_PADDED);
        result.setToolTipText("Throttle Buffer (bytes): Download/Upload");
        ComponentUtils.setVisibleFor(this.getPreferences(), result,
                ViewSetting.VIEW_THROTTLE_BUFFER_VISIBLE);
        return result;
    }

    private JLabel createDataTransferLabel() {
        final JLabel result = new JLabel();
        result.setBorder(Borders.SIDE_PADDED);
        result.setToolTipText("Data Transfer (bytes): Download/Upload");
        ComponentUtils.setVisibleFor(this.getPreferences(), result,
                ViewSetting.VIEW_DATA_TRANSFER_VISIBLE);
        return result;
    }

    private JLabel createPacketsLabel() {
        final JLabel result = new JLabel();
        result.setBorder(Borders.SIDE_PADDED);
        result.setToolTipText("Packets: Download/Upload");
        ComponentUtils.setVisibleFor(this.getPreferences(), result,
                ViewSetting.VIEW_PACKETS_VISIBLE);
        return result;
    }

    private JLabel createSharedObjectsLabel() {
        final JLabel result = new JLabel();
        result.setBorder(Borders.SIDE_PADDED);
        result.setToolTipText("Shared Objects: Connected(Overall)");
        ComponentUtils.setVisibleFor(this.getPreferences(), result,
                ViewSetting.VIEW_SHARED_OBJECTS_VISIBLE);
        return result;
    }

    private JLabel createStreamsLabel() {
        final JLabel result = new JLabel();
        result.setBorder(Borders.SIDE_PADDED);
        result.setToolTipText("Streams: Live(Overall)");
        ComponentUtils.setVisibleFor(this.getPreferences(), result,
                ViewSetting.VIEW_STREAMS_VISIBLE);
        return result;
    }

    /*
     * Toolbar
     */
    private JToolBar createToolBar() {
        final JToolBar result = new JToolBar();
        // The toolbar cannot be dragged out, and its buttons highlight on hover.
        result.setFloatable(false);
        result.setRollover(true);
        result.setBorder(Borders.THIN);

        // Toolbar order: server address, stop, configure, maximize/minimize toggle, close.
        result.add(this.createServerLabel());
        result.add(this.createButton(
                this.stopAction,
                new ImageIcon(this.iconFactory.getImage(null,
                        UIResource.STOP_RELAY.get())), "Stop session"));
        // The configure button is kept in a field; the other buttons are not.
        result.add(this.configureButton = this
                .createButton(
                        this.configureAction,
                        new ImageIcon(this.iconFactory.getImage(null,
                                UIResource.CONFIGURE_SESSION_WINDOW.get())),
                        "Session configuration"));
        result.add(this.createToggleButton(this.maximizeAction, new ImageIcon(
                this.iconFactory.getImage(null,
                        UIResource.MAXMIN_SESSION_WINDOW.get())),
                "Minimize/maximize session panel"));
        result.add(this.createButton(this.closeAction, new ImageIcon(this.iconFactory
                .getImage(null,
                        UIResource.CLOSE_SESSION_WINDOW.get())),
                "Close session panel"));

        return result;
    }

    private JLabel createServerLabel() {
        final JLabel result = new JLabel();
        // The 8-pixel right inset separates the address from the first button.
        result.setBorder(new EmptyBorder(0, 0, 0, 8));
        result.setText(this.sessionModel.getSession().getServerAddress());
        result.setToolTipText("Server ip");

        return result;
    }

    private JButton createButton(final Action action, final Icon icon,
            final String tooltip) {
        final JButton result = new JButton(action);
        // Non-focusable buttons leave keyboard focus where it was when clicked.
        result.setFocusable(false);
        // The icon and tooltip are set after the action is attached, so they replace any icon or
        // tooltip the action supplies.
        result.setIcon(icon);
        result.setToolTipText(tooltip);

        return result;
    }

    private JToggleButton createToggleButton(final Action action,
            final Icon icon, final String tooltip) {
        final JToggleButton result = new JToggleButton(action);
        result.setFocusable(false);
        result.setIcon(icon);
        result.setToolTipText(tooltip);

        return result;
    }

    /*
     * Model panels.
     */
    /**
     * Create model panels.
     */
    private JPanel createCenterPanel() {
        // Each create method also stores its table in the matching field. The tooltip
        // registrations at the end of this method depend on all four being set first.
        this.eventsPanel = this.createEventsPanel();

        this.methodsPanel = this.createMethodsPanel();
        this.sharedObjectsPanel = this.createSharedObjectsPanel();

        this.streamsPanel = this.createStreamsPanel();

        // When the session already has shared objects, the show-if-any preference decides
        // visibility and replaces the visible preference. With zero shared objects, the visible
        // preference set in createSharedObjectsPanel stays.
        if (this.sessionModel.getSession().getSharedObjects()
                .getOverallCount() > 0) {
            this.sharedObjectsPanel
                    .setVisible(this.settings.getPreferences().getBoolean(
                            ViewSetting.VIEW_SHARED_OBJECT_SHOW_IF_ANY));
        }

        // Streams follow the same rule: with at least one stream, the show-if-any preference
        // decides visibility; with none, the visible preference stays.
        if (this.sessionModel.getSession().getStreams()
                .getOverallCount() > 0) {
            this.streamsPanel.setVisible(this.settings
                    .getPreferences().getBoolean(
                            ViewSetting.VIEW_STREAM_SHOW_IF_ANY));
        }

        // Visibility has to be settled before this array feeds getVisiblePanels below.
        this.detailPanels = new JPanel[] { this.methodsPanel,
                this.sharedObjectsPanel, this.streamsPanel };

        // / event panel

        final JPanel result = new JPanel(new BorderLayout());
        // The events panel sits outside the split-pane chain, so relayouts of the detail panels
        // never move it.
        result.add(this.eventsPanel, BorderLayout.WEST);

        // / info panel

        this.contentPanel = new JPanel(new BorderLayout());
        // contentPanel holds whatever layoutPanels returns, so the detail area can be rebuilt
        // inside it without touching the events panel.
        result.add(this.contentPanel, BorderLayout.CENTER);
        this.contentPanel.add(this
                .layoutPanels(this.getVisiblePanels(this.detailPanels)),
                BorderLayout.CENTER);

        ToolTipManager.sharedInstance().registerComponent(
                this.eventTable);
        ToolTipManager.sharedInstance().registerComponent(
                this.methodTable);
        ToolTipManager.sharedInstance().registerComponent(
                this.sharedObjectTable);
        ToolTipManager.sharedInstance().registerComponent(
                this.streamTable);

        return result;
    }

    private JSplitPane createSplitPane(final int preferredWidth) {
        // A horizontal pane; the caller's width sets the initial divider position in pixels.
        final JSplitPane result = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT);
        result.setBorder(Borders.NONE);
        result.setContinuousLayout(true);
        result.setDividerLocation(preferredWidth);
        // A one-pixel divider with continuous layout, so content is redrawn while the divider is
        // dragged.
        result.setDividerSize(1);
        // A weight of 0.5 gives each side half of any extra or lost width on resize.
        result.setResizeWeight(0.5d);
        return result;
    }

    /**
     * Returns the component for the given panels but does not add it anywhere; the caller places
     * it, as the constructor does with contentPanel.
     */
    JComponent layoutPanels(final JPanel[] panels) {
        // Clears the panes from the previous call so their panels are detached and can be placed
        // again. The field is then reset until new panes are made.
        if (this.splitPanes != null) {
            for (JSplitPane pane : splitPanes) {
                pane.removeAll();
                pane.validate();
            }
            this.splitPanes = null;
        }

        JComponent result = null;

        switch (panels.length) {
        // With no visible panels, an empty JPanel fills the area.
        case 0:
            result = new JPanel();
            break;

        // A single panel is returned as is, without a split pane.
        case 1:
            result = panels[0];
            break;

        // For n panels, n-1 panes are chained; each new pane has no children yet, so the first add
        // goes to the left side and the second to the right. For example, with three panels the
        // result is pane0(methods, pane1(shared objects, streams)).
        default:
            final JSplitPane[] splitPanes = new JSplitPane[panels.length - 1];
            final int size = splitPanes.length;
            for (int i = 0; i < size; i++) {
                splitPanes[i] = this.createSplitPane(240);
            }

            for (int i = 0, n = splitPanes.length; i < n; i++) {
                splitPanes[i].add(panels[i]);
                // Each pane's right side is the next pane, except the last pane, whose right side
                // is the final panel.
                splitPanes[i].add(i < n - 1 ? splitPanes[i + 1]
                        : panels[i + 1]);
            }

            result = splitPanes[0];
            // Stored so the next call can take these panes apart.
            this.splitPanes = splitPanes;

            break;
        }

        return result;
    }

    /**
     * Keeps the input order and returns an empty array when nothing is visible.
     */
    final JPanel[] getVisiblePanels(final JPanel[] detailPanels) {
        final List<JPanel> visiblePanels = new ArrayList<JPanel>();

        for (final JPanel panel : detailPanels) {
            if (panel.isVisible()) {
                visiblePanels.add(panel);
            }
        }

        final JPanel[] result = visiblePanels
                .toArray(new JPanel[visiblePanels.size()]);
        return result;
    }

    /**
     * Matches by identity (==), not equals, and returns false for an empty array.
     */
    final boolean containsPanel(final JPanel[] visiblePanels,
            final JPanel panel) {
        boolean result = false;

        for (final JPanel panel2 : visiblePanels) {
            if (panel2 == panel) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Creates the events panel.
     */
    private JPanel createEventsPanel() {
        // The horizontal scrollbar is never shown; the tables below use AUTO_RESIZE_ALL_COLUMNS,
        // so their columns fit the viewport width instead.
        final JScrollPane scrollPane = new JScrollPane(
                this.eventTable = this.createEventsTable(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(Borders.titled("Events"));

        final JPanel result = Panels.wrapInPanel(scrollPane);
        // The events panel's width and initial visibility come from its two view settings.
        ComponentUtils.setWidthAndVisible(this.getPreferences(), result,
                ViewSetting.VIEW_EVENT_WIDTH,
                ViewSetting.VIEW_EVENT_VISIBLE);

        return result;
    }

    /**
     * Creates the method invocations panel.
     */
    private JPanel createMethodsPanel() {
        final JScrollPane scrollPane = new JScrollPane(
                this.methodTable = this.createMethodsTable(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(Borders.titled("Method Invocations"));

        final JPanel result = Panels.wrapInPanel(scrollPane);
        ComponentUtils.setWidthAndVisible(this.getPreferences(), result,
                ViewSetting.VIEW_METHOD_INVOCATION_WIDTH,
                ViewSetting.VIEW_METHOD_INVOCATION_VISIBLE);
        return result;
    }

    /**
     * Creates the shared objects panel.
     */
    private JPanel createSharedObjectsPanel() {
        final JScrollPane scrollPane = new JScrollPane(
                this.sharedObjectTable = this.createSharedObjectsTable(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(Borders.titled("Shared Objects"));

        final JPanel result = Panels.wrapInPanel(scrollPane);
        ComponentUtils.setWidthAndVisible(this.getPreferences(), result,
                ViewSetting.VIEW_SHARED_OBJECT_WIDTH,
                ViewSetting.VIEW_SHARED_OBJECT_VISIBLE);

        return result;
    }

    /**
     * Creates the streams panel.
     */
    private JPanel createStreamsPanel() {
        final JScrollPane scrollPane = new JScrollPane(
                this.streamTable = this.createStreamsTable(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(Borders.titled("Streams"));

        final JPanel result = Panels.wrapInPanel(scrollPane);
        ComponentUtils.setWidthAndVisible(this.getPreferences(), result,
                ViewSetting.VIEW_STREAM_WIDTH,
                ViewSetting.VIEW_STREAM_VISIBLE);

        return result;
    }

    /**
     * Creates the events table.
     */
    private JTable createEventsTable() {
        // One renderer draws both columns.
        final TableCellRenderer eventCellRenderer = new EventLabelRenderer(
                this.sessionModel.getSession(), this.iconFactory);

        final TableColumnModel eventsColumnModel = new DefaultTableColumnModel();
        eventsColumnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(0, 100,
                        false, "Time", eventCellRenderer, null));
        eventsColumnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(1, 100,
                        true, "Event", eventCellRenderer, null));

        // The model wraps the session's event collection and is kept in eventTableModel.
        final JTable eventTable = new JTable(
                this.eventTableModel = new SessionEventTableModel(
                        this, this.sessionModel.getSession().getEvents()),
                eventsColumnModel);
        eventTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // The events table uses a fixed row height of 24, while the other three tables use the
        // rowHeight preference.
        eventTable.setRowHeight(24);
        // Single selection, so the selection listener sees at most one selected row.
        eventTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        // listener for selection change
        eventTable
                .getSelectionModel()
                .addListSelectionListener(
                        new TableSelectionListener(this,
                                eventTable));

        return eventTable;
    }

    /**
     * Creates the method invocations table.
     */
    private JTable createMethodsTable() {
        final TableCellRenderer methodCellRenderer = new MethodCellRenderer(
                this.iconFactory);

        final TableColumnModel methodsColumnModel = new DefaultTableColumnModel();
        methodsColumnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(0, 100,
                        false, "Time", methodCellRenderer, null));
        methodsColumnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(1, 150,
                        true, "Description", methodCellRenderer, null));

        final JTable methodTable = new JTable(
                this.methodTableModel = new MethodTableModel(
                        this, this.sessionModel.getSession().getMethodInvocations()),
                methodsColumnModel);
        methodTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        methodTable.setRowHeight(this.rowHeight);
        // A mouse listener is added to the method table in addition to the selection listener
        // below.
        methodTable.addMouseListener(new ArgumentsMenuMouseListener(this));
        methodTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        // listener for selection change
        methodTable.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(this, methodTable));

        return methodTable;
    }

    private JTable createSharedObjectsTable() {
        final TableCellRenderer summaryCellRenderer = new SummaryCellRenderer(
                this.iconFactory);

        final TableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(0, 100,
                        false, "Name", summaryCellRenderer, null));
        columnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(1, 120,
                        true, "Info", summaryCellRenderer, null));
        columnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(2, 120,
                        true, "Data Transfer", summaryCellRenderer, null));

        // Unlike the other three tables, this one uses TableSelectionListener2 for selection
        // changes and ViewMenuMouseListener for mouse events.
        final JTable sholList = new JTable(
                this.sharedObjectTableModel = new SharedObjectTableModel(
                        this, this.sessionModel.getSession().getSharedObjects()),
                columnModel);
        sholList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        sholList.setRowHeight(this.rowHeight);
        sholList.addMouseListener(new ViewMenuMouseListener(this));
        sholList.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        // listener for selection change
        sholList.getSelectionModel().addListSelectionListener(
                new TableSelectionListener2(this, sholList));

        return sholList;
    }

    private JTable createStreamsTable() {
        final TableCellRenderer streamCellRenderer = new StreamCellRenderer(
                this.iconFactory);

        final TableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(0, 120,
                        false, "Stream", streamCellRenderer, null));
        columnModel.addColumn(ComponentFactory.createRenderedTableColumn(1, 80,
                false, "Bitrate", streamCellRenderer, null));
        columnModel
                .addColumn(ComponentFactory.createRenderedTableColumn(2, 100,
                        true, "Data Transfer", streamCellRenderer, null));
        columnModel.addColumn(ComponentFactory.createRenderedTableColumn(3, 80,
                false, "Time", streamCellRenderer, null));
        columnModel.addColumn(ComponentFactory.createRenderedTableColumn(4, 100,
                true, "Codec", streamCellRenderer, null));

        final JTable streamTable = new JTable(
                this.streamTableModel = new StreamTableModel(
                        this, this.sessionModel.getSession().getStreams()),
                columnModel);
        streamTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        streamTable.setRowHeight(this.rowHeight);
        // The streams table uses TableMouseAdapter as its mouse listener.
        streamTable.addMouseListener(new TableMouseAdapter(this));
        streamTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        // listener for selection change
        streamTable.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(this, streamTable));

        return streamTable;
    }

    /**
     * Add bandwidth menu item.
     * 
     * @param menu
     *            the menu to add the item to
     * @param bw
     *            the bandwidth limit, or null for no limit
     * @param bufferSize
     *            the value that marks the item as selected
     * @param settingsKey
     *            the setting compared with bufferSize
     */
    void addBandwidthMenuItem(JMenu menu, BufferSize bw,
            int bufferSize, SessionSetting settingsKey) {
        final String label = formatLimit(bw);
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(
                new NamedStreamAction(this, label, bw));
        // The item is checked when the stored preference equals bufferSize; for example, a stored
        // 256 and a bufferSize of 256 give a checked item. Each call makes a new, independent
        // item.
        item.setSelected(this.getPreferences().getInt(settingsKey) == bufferSize);
        menu.add(item);
    }

    /**
     * Add label for menu item.
     * 
     * @param menu
     *            the menu to add the item to
     * @param name
     *            the item name
     * @param label
     *            the label whose visibility the item toggles
     * @param className
     *            the related view setting
     */
    void addLabelMenuItem(JMenu menu, String name, JLabel label,
            ViewSetting className) {
        // A null label adds nothing to the menu.
        if (label == null) {
            return;
        }

        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(
                new VisibilityToggleAction(this, name, label));
        // The check mark shows the label's visibility at the moment the item is built.
        item.setSelected(label.isVisible());
        menu.add(item);
    }

    /**
     * Add panel menu item.
     * 
     * @param menu
     *            the menu to add the item to
     * @param name
     *            the item name
     * @param panel
     *            the panel whose visibility the item toggles
     * @param className
     *            the related view setting
     */
    JCheckBoxMenuItem addPanelMenuItem(JMenu menu, String name,
            JPanel panel, ViewSetting className) {
        // A null panel adds nothing and returns null, so callers must handle a null item.
        if (panel == null) {
            return null;
        }

        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(
                new TogglePanelAction(this, name, panel));
        item.setSelected(panel.isVisible());
        menu.add(item);
        // The item is returned so the caller can keep a reference to it.
        return item;
    }
}
