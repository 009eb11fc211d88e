/*
 * Builds the application's main window. It creates the shared Swing actions first, then lays out a
 * toolbar, a card panel holding a welcome view and a sessions view, and an info panel. It then
 * restores bounds and the always-on-top state from preferences and attaches the menu bar. Last, it
 * subscribes a FrameEventListener on the controller's event bus for license, session, relay,
 * packet-analyzer, recent-file and view-change events. The package-level methods showCard,
 * populateRecentFiles and showEvaluationDialog switch views, rebuild the recent-files submenu and
 * show the evaluation notice once per frame.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.config.license.EvaluationLimitation;
import com.quanoria.app.ui.EvaluationLimitsPanel;
import com.quanoria.app.window.AlwaysOnTopAction;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.researcher.rtmp.event.ViewEvent;
import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.AboutAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.AnalyseAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.CheckUpdatesAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.ConfigureCaptureAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.ExportDialogAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.FeedbackAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.GenerateReportsAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.GuardedAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.HelpContentsAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.LicenseKeyAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.LoadSessionsAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.PcapLibraryInstallAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.PlayPcapAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.PreferencesAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.RelayConfigAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.RestartAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.RootPrivilegesAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.SaveSessionsAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.StartSnifferAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.StopRelayAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.StopSnifferAction;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.WorkspaceDialogAction;
import com.quanoria.app.uv.researcher.rtmp.ui.res.UIResource;
import com.quanoria.event.EventSignature;
import com.quanoria.lang.Localizer;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.DialogUtil;
import com.quanoria.ui.ForwardingListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkListener;

/**
 * All component and action fields start null and are filled during the constructor, and the
 * toolbar, menus and card panel read them, so they must be assigned before layoutContainer and
 * configureFrame run.
 */
public final class MainFrame extends JFrame {

	private static final long         serialVersionUID        = 4040669253433781715L;

    /*
     * Controller.
     */

    final ResearcherController        app                     ;

    /*
     * Other fields.
     */

	boolean                           evaluationShown         = false;

    /*
     * Private fields.
     */

    private JPanel                    cardPanel               = null;
    /**
     * Created by getHyperlinkListener on first use and then reused, so every caller shares one
     * HyperlinkActionHandler.
     */
    private HyperlinkListener         hyperlinkListener       = null        ;
    
    /**
     * Holds the Session menu's recent-files submenu so populateRecentFiles can refill that same
     * JMenu in place after the menu bar is built.
     */
    JMenu                   		  recentFilesMenu         = null        ;

    private Action 					  pcapLibraryInstallAction = null        ;
    private Action 					  rootPrivilegesAction	  = null        ;
    /**
     * The package-private actions here and below can be read or enabled by other classes in this
     * package; the private ones are referenced only inside this class.
     */
    Action 					  startRelayAction		  = null        ;
    Action 					  stopRelayAction		  = null        ;
    Action 					  startSnifferAction	  = null        ;
    Action 					  stopSnifferAction		  = null        ;
    Action 					  analyseAction			  = null        ;
    Action 					  generateReportsAction	  = null        ;
    private Action 					  loadAction			  = null        ;
    Action 					  saveAction			  = null        ;
    Action 					  exportCsvAction		  = null        ;
    private Action 					  playPcapAction		  = null        ;
    Action 					  packetAnalyzerAction	  = null        ;
    Action 					  relayAction			  = null        ;

    private Action 					  preferencesAction	      = null        ;
    private Action 					  switchWorkspaceAction	  = null        ;
    private Action 					  alwaysOnTopAction       = null        ;
    Action 					  helpContentsAction	  = null        ;
    private Action 					  purchaseLicenseAction   = null        ;
    private Action 					  enterLicenseKeyAction   = null        ;
    
    Action 					  feedbackAction		  = null        ;
    private Action 					  checkUpdatesAction	  = null        ;
    private Action 					  aboutAction	          = null        ;

    /**
     * createActions must run first because the toolbar built in layoutContainer and the menu bar
     * built in configureFrame both take the action fields, and would receive null otherwise.
     */
    public MainFrame(final ResearcherController app) {
        this.app = app;

        createActions();

        // layoutContainer also assigns cardPanel, which showCard dereferences, so showCard must
        // not be called before this point.
        layoutContainer(super.getContentPane());
        configureFrame();

        // The subscription comes after the card panel, recent-files menu and actions exist;
        // FrameEventListener is wrapped in a ForwardingListener and registered for the eight event
        // types listed.
        this.app.getEventBus().subscribe(
            new EventSignature[] {
                AppEvent.EVALUATION_VERSION_LIMITATION_NOTIFICATION,
                AppEvent.LICENSE,
                AppEvent.SESSION,
                AppEvent.TCP_IP_RELAY_EXCEPTION,
                AppEvent.TCP_IP_PACKET_ANALYZER_STATUS,
                AppEvent.TCP_IP_RELAY_SERVER_STATUS,
                ViewEvent.RECENTLY_OPENED_FILES,
                ViewEvent.VIEW_CHANGE},
            new ForwardingListener(new FrameEventListener(this)));
    }

    /**
     * Every call after the first returns the same handler; RtmpPcapMissingPanel casts its frame to
     * MainFrame to reach it.
     */
    public HyperlinkListener getHyperlinkListener() {
        if (this.hyperlinkListener == null) {
            this.hyperlinkListener = new HyperlinkActionHandler(this);
        }
        return this.hyperlinkListener;
    }

    /*
     * Private methods.
     */

    void showCard(final String card) {
        // The card name should be ResearcherController.VIEW_APPLICATION_INFO or VIEW_WORKSPACE,
        // the two names used in createCardPanel; CardLayout.show does nothing for any other name.
        final CardLayout cardLayout = (CardLayout)this.cardPanel.getLayout();

        cardLayout.show(this.cardPanel, card);
    }

    /**
     * Order matters here. pcapLibraryInstallAction, rootPrivilegesAction and packetAnalyzerAction
     * are passed into later actions, and relayAction is wrapped by startRelayAction. Constructing
     * any of those later would pass null instead.
     */
    private void createActions() {

        this.pcapLibraryInstallAction = new PcapLibraryInstallAction(this, this.app);
       
        this.rootPrivilegesAction = new RootPrivilegesAction(this, this.app);
        
        this.analyseAction = new AnalyseAction(this, this.app);
        
        this.generateReportsAction =  new GenerateReportsAction(this, this.app);
        
        this.loadAction              = new LoadSessionsAction(this, this.app);
        
        this.saveAction              = new SaveSessionsAction(this, this.app);
        
        this.exportCsvAction         = new ExportDialogAction(this, this.app);
        
        this.playPcapAction          = new PlayPcapAction(this, this.app);
        
        this.preferencesAction = new PreferencesAction(this, this.app);
        
        this.packetAnalyzerAction = new ConfigureCaptureAction(this, this.app, this.pcapLibraryInstallAction);
        
        this.relayAction         = new RelayConfigAction(this, this.app);
        
        this.switchWorkspaceAction = new WorkspaceDialogAction(this, this.app);
        
        this.alwaysOnTopAction = new AlwaysOnTopAction(this);
        
        this.aboutAction = new AboutAction(this, this.app);
        
        this.purchaseLicenseAction = new RestartAction(this.app) ;
        
        this.enterLicenseKeyAction = new LicenseKeyAction(this, this.app) ;

        this.feedbackAction = new FeedbackAction(this, this.app);
        
        this.checkUpdatesAction = new CheckUpdatesAction(this, this.app) ;
        
        this.helpContentsAction = new HelpContentsAction(this.app); 
        
        // GuardedAction wraps relayAction, so the toolbar's Start Relay button goes through the
        // guard around the same relay configuration action as the Workspace menu's "TCP/IP
        // Relay..." item.
        this.startRelayAction        =  new GuardedAction(this.app, this.relayAction);
        
        this.stopRelayAction         = new StopRelayAction(this.app);
        
        // Takes the install, root-privileges and capture-configuration actions built above, which
        // is why those three are constructed before this line.
        this.startSnifferAction      = new StartSnifferAction(this.app, this.pcapLibraryInstallAction, this.rootPrivilegesAction, this.packetAnalyzerAction);
        
        this.stopSnifferAction       = new StopSnifferAction(this.app);

        // Analysis, reports, save and export start disabled, as do both stop actions; MainFrame
        // itself never enables them, so enabling them goes through the package-private fields.
        this.analyseAction.setEnabled(false);
        this.generateReportsAction.setEnabled(false);
        this.saveAction.setEnabled(false);
        this.exportCsvAction.setEnabled(false);

        this.stopRelayAction.setEnabled(false);
        this.stopSnifferAction.setEnabled(false);
    }

    private void layoutContainer(final Container container) {
        // Toolbar goes north, cards in the center and InfoPanel south; under BorderLayout the
        // center region takes whatever space remains when the frame is resized.
        container.setLayout(new BorderLayout());
        container.add(createToolBar(), BorderLayout.NORTH);
        container.add(createCardPanel(), BorderLayout.CENTER);
        container.add(new InfoPanel(this, this.app), BorderLayout.SOUTH);
    }

    private JPanel createCardPanel() {
        // The welcome view is added first, so CardLayout shows it until showCard switches to the
        // workspace view.
        this.cardPanel = new JPanel(new CardLayout());
        this.cardPanel.add(ResearcherController.VIEW_APPLICATION_INFO, new WelcomePanel(this, this.app));
        this.cardPanel.add(ResearcherController.VIEW_WORKSPACE, new SessionsPanel(this, this.app));
        return this.cardPanel;
    }

    private void configureFrame() {
        // Bounds are restored from four saved preference values, and setLocation and setSize apply
        // them as stored.
        final int frameX = this.app.getPreferences().getInt(ViewSetting.FRAME_X);
        final int frameY = this.app.getPreferences().getInt(ViewSetting.FRAME_Y);
        final int frameW = this.app.getPreferences().getInt(ViewSetting.FRAME_WIDTH);
        final int frameH = this.app.getPreferences().getInt(ViewSetting.FRAME_HEIGHT);

        // The same FRAME_ALWAYS_ON_TOP preference also sets the initial check state of the Always
        // On Top menu item, so the frame and the checkbox start in agreement.
        setAlwaysOnTop(this.app.getPreferences().getBoolean(ViewSetting.FRAME_ALWAYS_ON_TOP));
        // On close the window is disposed rather than the process exited here;
        // FrameWindowListener, added below, receives the window events.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The menu bar is built here, after createActions, because every menu item is created from
        // an action field.
        setJMenuBar(createMenuBar());
        setResizable(true);
        setIconImage(this.app.getLocalizer().getImage(this, UIResource.LOGO.get()));
        setLocation(frameX, frameY);
        setSize(frameW, frameH);
        addWindowListener(new FrameWindowListener(this));
    }

    /**
     * Creates the main menu bar.
     *
     * @return Menu bar
     */
    private JMenuBar createMenuBar() {

        // Workspace menu items
         
        final JMenuItem relayMi         = ComponentFactory.createMenuItem(this.relayAction, "TCP/IP Relay...");

        final JMenuItem packetAnalyserMi = ComponentFactory.createMenuItem(this.packetAnalyzerAction, "TCP/IP Packet Analyzer...");
        
        final JMenuItem prefMi          = ComponentFactory.createMenuItem(this.preferencesAction, "Preferences...");
        final JMenuItem switchWorkspaceMi = ComponentFactory.createMenuItem(this.switchWorkspaceAction, "Switch Workspace...");
        
        final JMenuItem analyseMi  = ComponentFactory.createMenuItem(analyseAction, "Analyse...");
        final JMenuItem generateReportsMi  = ComponentFactory.createMenuItem(this.generateReportsAction, "Generate reports...");
        
        // Session Menu
        
        final JMenuItem loadMi        = ComponentFactory.createMenuItem(this.loadAction, "Load...");
        final JMenuItem saveMi        = ComponentFactory.createMenuItem(this.saveAction, "Save...");
        final JMenuItem exportMi      = ComponentFactory.createMenuItem(this.exportCsvAction, "Export To CSV...");
        final JMenuItem playMi        = ComponentFactory.createMenuItem(this.playPcapAction, "Play *.pcap file ...");
        
        // Window Menu
        
        final JCheckBoxMenuItem alwaysOnTopMi        = ComponentFactory.createCheckBoxMenuItem(this.alwaysOnTopAction, "Always On Top", this.app.getPreferences().getBoolean(ViewSetting.FRAME_ALWAYS_ON_TOP));
        
        // Help Menu
     
        final JMenuItem helpContentsMi             = ComponentFactory.createMenuItem(this.helpContentsAction, "Help Contents");
        final JMenuItem purchaseLicenseMi             = ComponentFactory.createMenuItem(this.purchaseLicenseAction, "Purchase License");
        final JMenuItem enterLicenseKeyMi             = ComponentFactory.createMenuItem(this.enterLicenseKeyAction, "Enter License Key");
        final JMenuItem feedbackMi             = ComponentFactory.createMenuItem(this.feedbackAction, "Feedback");
        final JMenuItem checkUpdatesMi             = ComponentFactory.createMenuItem(this.checkUpdatesAction, "Check For Updates");
        final JMenuItem aboutMi             = ComponentFactory.createMenuItem(this.aboutAction, "About JUV RTMP Researcher");
        
        ///////////////////////////////////////////////////////////////////////////////////////
        // Create the menus
        ///////////////////////////////////////////////////////////////////////////////////////
        
        final JMenu sessionMenu = new JMenu("Session");
        final JMenu workspaceMenu = new JMenu("Workspace");
        final JMenu windowMenu = new JMenu("Window");
        final JMenu helpMenu = new JMenu("Help");
        // Support becomes a submenu of Help and holds only the Feedback item.
        final JMenu supportMenu = new JMenu("Support");
        
        // Create support submenu for help menu
        
        supportMenu.add(feedbackMi);
        
        
        // Create workspace menu
        
        workspaceMenu.add(relayMi);
        workspaceMenu.add(packetAnalyserMi);
        workspaceMenu.addSeparator();
        workspaceMenu.add(prefMi);
        workspaceMenu.add(switchWorkspaceMi);
        workspaceMenu.add(generateReportsMi);
        
        
        // Create session menu
        
        sessionMenu.add(loadMi);
        sessionMenu.add(saveMi);
        sessionMenu.addSeparator();
        sessionMenu.add(exportMi);
        sessionMenu.addSeparator();
        sessionMenu.add(playMi);
        sessionMenu.addSeparator();
        
        // The submenu is filled now and kept in recentFilesMenu; populateRecentFiles returns the
        // JMenu it was given, so the field and the Session menu entry are one instance.
        this.recentFilesMenu = this.populateRecentFiles (new JMenu ("Recently Opened Files"));
        sessionMenu.add(this.recentFilesMenu);
        
        
        // Create window menu
        
        windowMenu.add(alwaysOnTopMi);
        
        
        // Create help menu
        helpMenu.add(helpContentsMi);
        helpMenu.addSeparator();
        
        // The Purchase License item is added only when isLicensed returns true, while Enter
        // License Key is added in both cases.
        if (this.app.isLicensed ()) {
            
            helpMenu.add(purchaseLicenseMi);
        }
        helpMenu.add(enterLicenseKeyMi);
        
        helpMenu.addSeparator();
        helpMenu.add(supportMenu);
        helpMenu.addSeparator();
        helpMenu.add(aboutMi);
        
        
        ///////////////////////////////////////////////////////////////////////////////////////
        // Now create the menu bar and add the menus to it
        ///////////////////////////////////////////////////////////////////////////////////////
        
        final JMenuBar menuBar = new JMenuBar();
        // Menus appear left to right as Workspace, Session, Window, Help.
        menuBar.add(workspaceMenu);
        menuBar.add(sessionMenu);
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
        return menuBar;
    }
    
    private JToolBar createToolBar () {
        
        final Localizer localizer = this.app.getLocalizer ();
        final JButton   startRelay    = ComponentFactory.createFullButton(this.startRelayAction  , localizer.getIcon(null, UIResource.START_RELAY.get()), "Start Relay",  "Start TCP/IP Relay Server");
        final JButton   stopRelay     = ComponentFactory.createFullButton(this.stopRelayAction   , localizer.getIcon(null, UIResource.STOP_RELAY.get()),  "Stop Relay",   "Stop TCP/IP Relay Server");
        final JButton   startSniffer  = ComponentFactory.createFullButton(this.startSnifferAction, localizer.getIcon(null, UIResource.START_RELAY.get()), "Start Sniffer", "Start TCP/IP Sniffer");
        final JButton   stopSniffer   = ComponentFactory.createFullButton(this.stopSnifferAction , localizer.getIcon(null, UIResource.STOP_RELAY.get()),  "Stop Sniffer",  "Stop TCP/IP Sniffer");
        
        final JToolBar  toolBar       = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setBorder(new EtchedBorder());
        // The toolbar is fixed in place with rollover highlighting; buttons run start relay, stop
        // relay, start sniffer, stop sniffer.
        toolBar.setFloatable(false);
        toolBar.setRollover (true);
        toolBar.add(startRelay);
        toolBar.add(stopRelay);
        toolBar.add(startSniffer);
        toolBar.add(stopSniffer);

        return toolBar;
    }
    
    /**
     * Rebuilds the given menu with at most three RTMP entries, a separator, then at most three
     * pcap entries. Paths are taken in the controller's order; paths that do not exist or are not
     * regular files are skipped and not counted. Example: RTMP paths [a (deleted), b, c, d, e]
     * yield b, c, d.
     */
    JMenu populateRecentFiles (final JMenu parent) {
        
        // Clearing the popup first lets repeated calls replace the entries instead of appending
        // duplicates.
        parent.getPopupMenu ().removeAll ();
        
        int cnt = 0;
        
        final String[] files = this.app.getLastImportedRtmpFiles ();
        for (int idx = 0; idx < files.length; idx++) {
            
            final File file = new File(files[idx]);
            
            if (file.exists () && file.isFile ()) {
                
                final String  name  = file.getName         ();
                
                final JMenuItem mi = ComponentFactory.createMenuItem( new OpenRecentRtmpFileAction (this, file), name);
                parent.add (mi);
                
                // Pre-increment makes the loop stop right after the third added item, so later
                // paths are never checked.
                if (++cnt == 3)
                    break;
            }
        }
        
        // The separator is added only when the RTMP group has at least one entry, so with none the
        // pcap entries start at the top; nothing follows the pcap group.
        if (cnt > 0)
            parent.addSeparator ();
        
        // Resetting cnt gives the pcap group its own limit of three, regardless of how many RTMP
        // entries were added.
        cnt = 0;
        
        final String[] pcapFiles = this.app.getLastPlayedPcapFiles ();
        
        for (int idx = 0; idx < pcapFiles.length; idx++) {
            
            final File file = new File(pcapFiles[idx]);
            
            if (file.exists () && file.isFile ()) {
                
                final String  name  = file.getName         ();
                
                // Pcap entries use OpenRecentPcapFileAction rather than OpenRecentRtmpFileAction.
                final JMenuItem mi = ComponentFactory.createMenuItem( new OpenRecentPcapFileAction (this, file), name);
                parent.add (mi);
                
                if (++cnt == 3)
                    break;
            }
        }
        
        return parent;
    }

    void showEvaluationDialog(final EvaluationLimitation config) {
        // evaluationShown limits the dialog to at most one appearance per frame; every later call
        // returns here.
        if ( this.evaluationShown) {
            return;
        }

        final JDialog dialog = DialogUtil.createFrameDialog(this, "Evaluation Version Limitation");
        // SessionWindowListener receives the dialog's window events.
        dialog.addWindowListener(new SessionWindowListener(this));

        final PurchaseLicenseAction     purchaseAction = new PurchaseLicenseAction(this, "Purchase");
        final ContinueEvaluationAction continueAction  = new ContinueEvaluationAction(this, "Continue");
        final EvaluationLimitsPanel     limitsPanel    = new EvaluationLimitsPanel(this.buildEvaluationMessage());

        // Fixes the limits panel at 640 by 320 pixels as the dialog's preferred content size.
        limitsPanel.setPreferredSize(new Dimension(640, 320));

        // Purchase takes the OK position and Continue the cancel position in the dialog.
        DialogUtil.createOkCancelDialog(dialog, limitsPanel, purchaseAction, continueAction);
        // The flag is set before setVisible, so a call arriving while the dialog is still showing
        // also returns early.
        this.evaluationShown = true;
        dialog.setVisible(true);
    }

    /**
     * Returns a fixed HTML document: a style block with Verdana 14px body text and link colors,
     * then a list of four evaluation limits.
     */
    private String buildEvaluationMessage() {
        final StringBuilder buf = new StringBuilder();

        buf.append("<html>");
        buf.append("<head>");
        buf.append("<style>");
        buf.append("body {");
        buf.append("font-family: Verdana,sans-serif;");
        buf.append("font-size: 14px;");
        buf.append("}");
        buf.append("a {");
        buf.append("color: #1166BB;");
        buf.append("}");
        buf.append("a:hover {");
        buf.append("color: #0E559C;");
        buf.append("}");
        buf.append("</style>");
        buf.append("</head>");
        buf.append("<body>");
        buf.append(
            "Evaluation version has following limitations:"
        );
        buf.append("<br>");
        buf.append("<ul>");
        buf.append("<li>Session duration is limited to 60 seconds</li>");
        buf.append("<li>'Connection bandwidth throttling in Relay mode' is disabled</li>");
        buf.append("<li>'Export to CSV' is disabled</li>");
        buf.append("<li>'Play *.pcap file' is disabled</li>");
        buf.append("</ul>");
        buf.append("</body>");
        buf.append("</html>");

        return buf.toString();
    }
}
