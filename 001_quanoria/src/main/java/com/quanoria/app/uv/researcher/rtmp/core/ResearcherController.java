/*
 * Runs a network-research desktop application: it builds the event bus, recorder, scheduler and
 * session map in the constructor, then wires settings, logging, the packet sniffer, the relay
 * server, the pcap player and the .rtmp importer in initialize, and opens the workspace. Calls
 * must come in the order constructor, initialize, startup, because later steps read the settings,
 * loggers and preferences that earlier ones create. Listener classes in this package call back
 * into the package-private methods, which log and publish AppEvent or ViewEvent notifications on
 * the shared event bus. Preferences are a composite of the system settings file and the current
 * workspace store, and are rebuilt each time a workspace is opened.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.browser.Browser;
import com.quanoria.app.browser.Urls;
import com.quanoria.app.config.license.EvaluationLimitation;
import com.quanoria.app.config.Settings;
import com.quanoria.app.uv.researcher.protocol.codec.AddressFormatter;
import com.quanoria.app.uv.researcher.protocol.codec.DeviceArrays;
import com.quanoria.app.uv.researcher.protocol.model.RelayServer;
import com.quanoria.app.uv.researcher.protocol.types.PreferencesHolder;
import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.rtmp.AppPaths;
import com.quanoria.app.uv.researcher.rtmp.relay.FileReplayer;
import com.quanoria.app.uv.researcher.rtmp.relay.ModelRunner;
import com.quanoria.app.uv.researcher.rtmp.relay.ProtocolFacade;
import com.quanoria.app.uv.researcher.rtmp.relay.ReflectiveRunner;
import com.quanoria.app.uv.researcher.rtmp.relay.RelaySettings;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.researcher.rtmp.event.ViewEvent;
import com.quanoria.app.uv.researcher.rtmp.settings.GeneralSetting;
import com.quanoria.app.uv.researcher.rtmp.settings.SessionSetting;
import com.quanoria.app.uv.researcher.rtmp.ui.UIResourceProvider;
import com.quanoria.app.uv.session.Event;
import com.quanoria.app.uv.session.EventRecorder;
import com.quanoria.app.uv.session.SessionFiles;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.encoding.Codec;
import com.quanoria.event.EventBus;
import com.quanoria.event.EventSignature;
import com.quanoria.event.impl.EventWatchdog;
import com.quanoria.event.impl.SimpleEventBus;
import com.quanoria.lang.Localizer;
import com.quanoria.log.Logger;
import com.quanoria.log.impl.CompositeLogger;
import com.quanoria.log.impl.ConsoleLogger;
import com.quanoria.log.impl.Loggers;
import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyStore;
import com.quanoria.e.store.CompositeStore;
import com.quanoria.e.store.FileStore;
import com.quanoria.util.ArrayUtils;
import com.quanoria.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one live session map, one set of capture and relay services and one preference store per
 * instance; most public methods report their outcome as events on the bus rather than as return
 * values.
 */
public final class ResearcherController {

    /**
     * Passed to Urls.purchaseUrl by openProductPage to build the product page address.
     */
    public static final String APP_NAME = "juv-rtmp-researcher";

    /**
     * Sent as the action argument of AppEvent.SESSION events: stopSession and onSessionClosed send
     * the stop value and deleteSession sends the delete value.
     */
    public static final String SESSION_START_EVENT = "session.start";
    public static final String SESSION_STOP_EVENT = "session.stop";
    public static final String SESSION_DELETE_EVENT = "session.delete";

    /**
     * Sent with ViewEvent.VIEW_CHANGE by showAboutView.
     */
    public static final String VIEW_APPLICATION_INFO = "view.application.info";
    public static final String VIEW_WORKSPACE = "view.workspace";

    /**
     * Assigned by initialize; setWorkspace reuses it, so a workspace opened before initialize
     * would get a null base directory.
     */
    private File baseDir = null;

    /**
     * A RelaySettings built by openWorkspace; it stores the capture devices (getEvents/setEvents),
     * the capture filter (getName/setName) and the relay endpoints. It is null until initialize
     * has run.
     */
    Workspace workspace = null;

    private final boolean debugMode;

    /**
     * Stays null when createTcpSniffer cannot build the reflective runner; listCaptureDevices
     * casts it to ReflectiveRunner.
     */
    private SessionFilter sniffer = null;
    private SessionFilter relay = null;
    private ModelRunner pcapPlayer = null;
    private FileReplayer rtmpImporter = null;

    AtomicInteger sessionCounter = null;
    /**
     * Keyed by session index. stopSession leaves the entry in place, while deleteSession removes
     * it. Being a ConcurrentHashMap, its iterators are weakly consistent, so the close loops in
     * the stop methods do not throw ConcurrentModificationException if other threads change the
     * map.
     */
    Map<Integer, Session> sessions = null;
    /**
     * Its directory is set to the log directory in initialize; onUnknownEvent records into it.
     */
    private EventRecorder dispatcher = null;
    ScheduledExecutorService scheduler = null;

    /**
     * Backed by baseDir/conf/system.properties and supplies the log level, locale, log directory,
     * workspace path and licence key.
     */
    private FileStore<GeneralSetting> settings = null;

    /**
     * Rebuilt by openWorkspace over settings and the workspace store, and null until then;
     * getPreferences returns this field.
     */
    PropertyStore<PropertyInfo> preferences = null;

    private EventBus eventBus = null;
    private Localizer localizer = null;

    Logger log = null;
    Settings license = null;

    /**
     * Creates only the parts that need no base directory, so initialize(File) must still be called
     * before most other methods are used.
     */
    public ResearcherController(final boolean debugMode) {
        this.debugMode = debugMode;

        sessionCounter = new AtomicInteger(1);
        sessions = new ConcurrentHashMap<Integer, Session>();
        dispatcher = new EventRecorder();
        scheduler = Executors.newSingleThreadScheduledExecutor();

        eventBus = new SimpleEventBus();
        // Must exist before initialize calls createLogger, because every composite logger includes
        // this listener.
        eventLogger = new LogListener(this);

        if (getDebugMode()) {
            // In debug mode an EventWatchdog is subscribed with a null signature.
            eventBus.subscribe(null, new EventWatchdog());
        }
    }

    /**
     * The order of steps matters: settings come first because every later step reads them;
     * fileLogger must be set before createLogger wraps it; log must exist before createTcpSniffer,
     * whose failure path logs through it; openWorkspace runs last because it logs and needs
     * settings.
     */
    public void initialize(final File baseDir) {
        this.baseDir = baseDir;
        settings = new FileStore<GeneralSetting>(GeneralSetting.getAll(), new File(new File(baseDir, "conf"), "system.properties"));
        localizer = new UIResourceProvider(new File(baseDir, settings.getString(GeneralSetting.LOCALE_DIR)), settings.getString(GeneralSetting.LOCALE));
        final File logDir = new File(this.baseDir, settings.getString(GeneralSetting.LOG_DIR));
        fileLogger = new ConsoleLogger(createLogStream(logDir));
        log = createLogger("Main");
        dispatcher.setDirectory(logDir);
        // The analyzer model is loaded by class name, so a missing class or native library leaves
        // sniffer null instead of failing initialize.
        sniffer = createTcpSniffer("com.quanoria.app.uv.researcher.protocol.model.support.BridJNetworkPacketAnalyzer");
        relay = createRelayServer();
        pcapPlayer = createPcapPlayer();
        rtmpImporter = new FileReplayer(new RtmpFileSourceListener(this));

        // LicenseKeyListener is notified whenever LICENSE_KEY changes, including through
        // setLicenseKey.
        settings.addListener(new GeneralSetting[]{GeneralSetting.LICENSE_KEY}, new LicenseKeyListener(this));

        logMessage(1, "JUV RTMP Researcher", AppPaths.VERSION);

        // Until this call, preferences is null, so nothing that reads preferences may run earlier.
        openWorkspace(baseDir, settings.getString(GeneralSetting.WORKSPACE_PATH));
    }

    /**
     * Publishes the license object first, then reads START_TCP_IP_RELAY_SERVER_ON_STARTUP from
     * preferences, so initialize must have opened a workspace.
     */
    public void startup() {
        fireEvent(AppEvent.LICENSE, license);
        if (getPreferences().getBoolean(SessionSetting.START_TCP_IP_RELAY_SERVER_ON_STARTUP)) {
            startRelayServer();
        }
    }

    /**
     * True when either of the two licence flags is set; license must be non-null here.
     */
    public final boolean isLicensed() {
        return license.getBoolX() || license.getBoolE();
    }

    public final boolean isEvaluation() {
        return !isLicensed();
    }

    /**
     * True in the evaluation version, that is for the restricted licence isLicensed() reports.
     */
    final boolean isEvaluationVersion() {
        return isLicensed();
    }

    public final Settings getLicense() {
        return license;
    }

    public String getLicenseKey() {
        return settings.getString(GeneralSetting.LICENSE_KEY);
    }

    public void setLicenseKey(final String licenseKey) {
        settings.setString(GeneralSetting.LICENSE_KEY, licenseKey);
    }

    public final boolean getDebugMode() {
        return debugMode;
    }

    public final PropertyStore<PropertyInfo> getPreferences() {
        return preferences;
    }

    public final EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Each logger combines three outputs: a level-0 console logger in debug mode, or a null logger
     * otherwise; a logger at the configured LOG_LEVEL writing through fileLogger; and the shared
     * eventLogger. The level is read from settings when the logger is created.
     */
    public final Logger createLogger(final String category) {
        final int level = settings.getInt(GeneralSetting.LOG_LEVEL);
        return new CompositeLogger(new Logger[]{
                    getDebugMode() ? Loggers.create(0, category) : Loggers.getNullLogger(),
                    Loggers.create(level, category, fileLogger),
                    eventLogger
                });
    }

    /**
     * A ConsoleLogger over the daily log stream, or over System.err when that file cannot be
     * opened; it is assigned in initialize.
     */
    private Logger fileLogger = null;

    /**
     * The single LogListener built in the constructor and shared by every logger that createLogger
     * returns.
     */
    private Logger eventLogger = null;

    public final EventRecorder getDispatcher() {
        return dispatcher;
    }

    public final PreferencesHolder createPreferencesHolder() {
        return new PreferencesHolder(preferences);
    }

    public final Localizer getLocalizer() {
        return localizer;
    }

    public final Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Each of the getters below falls back to the sessions directory when the stored path is empty
     * or is not an existing directory.
     */
    public File getLastExportedRtmpDirectory() {
        return getPreferredDirectory(SessionSetting.LAST_EXPORTED_QUANORIA_RTMP_FILE_DIRECTORY);
    }

    public File getLastImportedRtmpDirectory() {
        return getPreferredDirectory(SessionSetting.LAST_IMPORTED_QUANORIA_RTMP_FILE_DIRECTORY);
    }

    public String[] getLastImportedRtmpFiles() {
        return preferences.getStringArray(SessionSetting.LAST_IMPORTED_QUANORIA_RTMP_FILES);
    }

    public File getLastPlayedPcapDirectory() {
        return getPreferredDirectory(SessionSetting.LAST_PLAYED_PCAP_FILE_DIRECTORY);
    }

    public String[] getLastPlayedPcapFiles() {
        return preferences.getStringArray(SessionSetting.LAST_PLAYED_PCAP_FILES);
    }

    public void rememberExportDirectory(final File file) {
        // Only the parent directory is stored, in forward-slash form via toUnixPath.
        preferences.setString(SessionSetting.LAST_EXPORTED_QUANORIA_RTMP_FILE_DIRECTORY, toUnixPath(file.getParentFile()));
    }

    /**
     * The directory is stored first, then the file is moved to the front of the recent list, and
     * finally RECENTLY_OPENED_FILES is fired so that listeners see the updated list.
     */
    public void rememberImportedFile(final File file) {
        preferences.setString(SessionSetting.LAST_IMPORTED_QUANORIA_RTMP_FILE_DIRECTORY, toUnixPath(file.getParentFile()));
        addRecentFile(SessionSetting.LAST_IMPORTED_QUANORIA_RTMP_FILES, toUnixPath(file));
        fireEvent(ViewEvent.RECENTLY_OPENED_FILES);
    }

    public void rememberPlayedPcapFile(final File file) {
        preferences.setString(SessionSetting.LAST_PLAYED_PCAP_FILE_DIRECTORY, toUnixPath(file.getParentFile()));
        addRecentFile(SessionSetting.LAST_PLAYED_PCAP_FILES, toUnixPath(file));
        fireEvent(ViewEvent.RECENTLY_OPENED_FILES);
    }

    /**
     * Resolved under the current workspace file each time, so it follows workspace changes.
     */
    public File getSessionsDirectory() {
        final File sessionsDir = new File(workspace.getWorkspaceFile(), "sessions");

        if (!sessionsDir.exists()) {
            // The workspace itself may not exist yet on a first run; the result is ignored.
            sessionsDir.mkdirs();
        }

        return sessionsDir;
    }

    /**
     * The name is sessionBaseName plus the given extension, which must include its leading dot.
     */
    public File createSessionFile(final StreamContext streamContext, final String extensionWithDot) {
        final File sessionsDirectory = getSessionsDirectory();
        return new File(sessionsDirectory, sessionBaseName(streamContext) + extensionWithDot);
    }

    public File createRtmpFile(final com.quanoria.app.uv.session.Session session) {
        final File sessionsDirectory = getSessionsDirectory();
        // Named from the session start time and its source type, for example
        // "<timestamp>-<source>.rtmp".
        return new File(sessionsDirectory, timestampName(session) + "-" + StreamContext.getSourceType(session) + ".rtmp");
    }

    public File createCsvFile(final com.quanoria.app.uv.session.Session session, final String name) {
        final File reportDirectory = getReportsDirectory();
        return new File(reportDirectory, timestampName(session) + "-" + StreamContext.getSourceType(session) + "-" + name + ".csv");
    }

    public String sessionBaseName(final StreamContext streamContext) {
        final RelayPair relay = (RelayPair) streamContext.getVariables().get("relay");
        final String endpoint = AddressFormatter.format(relay.remote);
        final String portForWindows = endpoint.replace('.', '_').replace(':', '_');
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads; SimpleDateFormat is not thread-safe.
        final String dateTime = new SimpleDateFormat("yyMMdd_HHmmss_SSS").format(streamContext.getSession().getStartTime());
        return "session-" + portForWindows + "-" + dateTime;
    }

    public String timestampName(final com.quanoria.app.uv.session.Session session) {
        return new SimpleDateFormat("yyMMdd_HHmmss_SSS").format(session.getStartTime());
    }

    /**
     * On first use the directory is filled by copying the "reports" folder found beside the
     * working directory's parent.
     */
    public File getReportsDirectory() {
        final File reportDirectory = new File(workspace.getWorkspaceFile(), "reports");

        if (!reportDirectory.exists()) {
            FileUtils.copyDirectory(new File(AppPaths.getWorkingDir().getParent(), "reports"), reportDirectory, true, false);
        }

        return reportDirectory;
    }

    /**
     * The email address and message are saved to preferences before sending, whatever the outcome.
     * The sending runs on a new thread, so the caller is not blocked by the network request.
     */
    public void sendFeedback(final String from, final String subject, final String message) {
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("feedback", "true");
        parameters.put("email", from);
        parameters.put("product", "JUV RTMP Researcher");
        parameters.put("subject", subject);
        parameters.put("message", message);

        preferences.setString(GeneralSetting.FEEDBACK_EMAIL, from);
        preferences.setString(GeneralSetting.FEEDBACK_MESSAGE, message);

        new Thread(new SendFeedbackTask(this, parameters, from, subject, message)).start();
    }

    public void setWorkspace(final String workspace) {
        openWorkspace(baseDir, workspace);
    }

    public void openWorkspace(final File baseDir, final String workspace) {
        // Every call, setWorkspace included, opens the workspace, rebuilds the preferences over
        // it and stores its path for the next start.
        this.workspace = new RelaySettings(baseDir, workspace);
        // Any later preference read goes through this new composite, so values stored in the
        // previous workspace store are no longer seen.
        this.preferences = new CompositeStore(new PropertyStore[]{settings, this.workspace.getSessionListeners()});
        settings.setString(GeneralSetting.WORKSPACE_PATH, workspace);

        log.log(1, "Set workspace directory to", null, this.workspace.getWorkspaceFile());
    }

    /**
     * A null list from the runner is passed through as null rather than as an empty array.
     */
    public NetworkDevice2[] listCaptureDevices() {
        final List<NetworkDevice2> devices = ((ReflectiveRunner) sniffer).listDevices();

        return devices == null ? null : devices.toArray(new NetworkDevice2[devices.size()]);
    }

    /**
     * A null argument returns every configured device. Otherwise the result is the intersection,
     * matched with equals, kept in workspace order and holding the workspace's own instances. For
     * example, workspace [A,B,C] with argument [C,A,X] gives [A,C]. Duplicates in the argument add
     * nothing, because the inner loop breaks on the first match.
     */
    public NetworkDevice2[] getConfiguredDevices(final NetworkDevice2[] devices) {
        if (devices == null) {
            return workspace.getEvents();
        }

        final List<NetworkDevice2> selectedDevices = new ArrayList<NetworkDevice2>();
        for (final NetworkDevice2 d : workspace.getEvents()) {
            for (final NetworkDevice2 sd : devices) {
                if (sd.equals(d)) {
                    selectedDevices.add(d);
                    break;
                }
            }
        }

        return selectedDevices.toArray(new NetworkDevice2[selectedDevices.size()]);
    }

    public String getCaptureFilter() {
        return workspace.getName();
    }

    public void updateTcpAnalyzerConfig(final NetworkDevice2[] devices, final String filter) {
        // Nothing restarts when DeviceArrays.containsAll holds for the new devices and the filter is
        // unchanged. Otherwise the analyzer is stopped, reconfigured, and started again only if at
        // least one device remains.
        if (DeviceArrays.containsAll(devices, getConfiguredDevices(null)) && getCaptureFilter().equals(filter)) {
            return;
        }
        // The analyzer is stopped while the old devices and filter are still stored, then the new
        // ones are written.
        stopTcpAnalyzer();
        workspace.setEvents(devices);
        workspace.setName(filter);
        if (devices.length > 0) {
            startTcpAnalyzer();
        }
    }

    /**
     * Fires the TRUE status only when the sniffer accepts the workspace; otherwise it returns
     * silently with no event.
     */
    public void startTcpAnalyzer() {
        if (!sniffer.accepts(workspace)) {
            return;
        }
        fireEvent(AppEvent.TCP_IP_PACKET_ANALYZER_STATUS, Boolean.TRUE);
    }

    /**
     * Returns without effect when the sniffer is not enabled. Sessions closed here stay in the
     * map, so they still appear in getSessionList.
     */
    public void stopTcpAnalyzer() {
        if (!sniffer.isEnabled()) {
            return;
        }
        if (getPreferences().getBoolean(SessionSetting.STOP_SESSIONS_ON_TCP_IP_PACKET_ANALYZER_STOP)) {
            for (final Map.Entry<Integer, Session> entry : sessions.entrySet()) {
                entry.getValue().close("TCP/IP Packet Analyzer was stopped");
            }
        }
        fireEvent(AppEvent.TCP_IP_PACKET_ANALYZER_STATUS, Boolean.FALSE);
    }

    public RelayPair[] getRelayEndpoints() {
        return workspace.getRelays();
    }

    /**
     * The same pattern as updateTcpAnalyzerConfig, with no filter check: nothing happens when
     * DeviceArrays.containsAll holds, and the server restarts only when at least one endpoint
     * remains.
     */
    public void setRelayEndpoints(final RelayPair[] endpoints) {
        if (DeviceArrays.containsAll(endpoints, getRelayEndpoints())) {
            return;
        }
        stopRelayServer();
        workspace.setRelays(endpoints);
        if (endpoints.length > 0) {
            startRelayServer();
        }
    }

    /**
     * Fires the TRUE relay status only when the relay accepts the workspace.
     */
    public void startRelayServer() {
        if (!relay.accepts(workspace)) {
            return;
        }
        fireEvent(AppEvent.TCP_IP_RELAY_SERVER_STATUS, Boolean.TRUE);
    }

    /**
     * Returns without effect when the relay is not enabled; when
     * STOP_SESSIONS_ON_TCP_IP_RELAY_SERVER_STOP is set, every session is closed but kept in the
     * map.
     */
    public void stopRelayServer() {
        if (!relay.isEnabled()) {
            return;
        }
        if (getPreferences().getBoolean(SessionSetting.STOP_SESSIONS_ON_TCP_IP_RELAY_SERVER_STOP)) {
            for (final Map.Entry<Integer, Session> entry : sessions.entrySet()) {
                entry.getValue().close("TCP/IP Relay Server was stopped");
            }
        }
        fireEvent(AppEvent.TCP_IP_RELAY_SERVER_STATUS, Boolean.FALSE);
    }

    public RelayServer getRelayModel() {
        // relay is always a ProtocolFacade when created by createRelayServer, so the cast holds;
        // null is returned before initialize.
        return relay == null ? null : ((ProtocolFacade) relay).getModel();
    }

    public com.quanoria.app.uv.session.Session[] getSessionList() {
        // The array is sized from size() and filled from values(); the order is map iteration
        // order, not index order.
        final com.quanoria.app.uv.session.Session[] list = new com.quanoria.app.uv.session.Session[sessions.size()];
        int index = 0;
        for (final Session session : sessions.values()) {
            list[index++] = session.getMetadata();
        }
        return list;
    }

    public int getSessionCount() {
        return sessions.size();
    }

    /**
     * An unknown index only logs a level-2 message. A found session is closed and announced with
     * its index, but it stays in the map.
     */
    public void stopSession(final int index) {
        final Session session = sessions.get(index);
        if (session == null) {
            logMessage(2, "Failed to find the session", index);
        } else {
            session.close("Session is stopped by user");
            fireEvent(AppEvent.SESSION, session.sessionData, SESSION_STOP_EVENT, index);
        }
    }

    public void deleteSession(final int index) {
        // The entry is removed before it is closed, so a concurrent getSessionList no longer
        // includes it.
        final Session session = sessions.remove(index);
        if (session == null) {
            logMessage(2, "Failed to find the session", index);
        } else {
            session.close("Session is deleted");
            fireEvent(AppEvent.SESSION, session.sessionData, SESSION_DELETE_EVENT, index);
        }
    }

    public void exportSessions(final File file, final com.quanoria.app.uv.session.Session[] sessions) throws IOException {
        try {
            // Errors are logged with the target path and rethrown unchanged.
            SessionFiles.saveAll(file, sessions);
        } catch (final Exception e) {
            log.log(2, "Failed to export session data to the file", e, file.getAbsolutePath());
            throw e;
        }
    }

    public void importRtmpFile(final File file) throws Exception {
        try {
            // The file is remembered only after replay succeeds, so a failed import never enters
            // the recent list.
            rtmpImporter.replay(file);
            rememberImportedFile(file);
        } catch (final Exception e) {
            log.log(2, "Failed to import session data from the *.rtmp file", e, file.getAbsolutePath());
            throw e;
        }
    }

    public void playPcapFile(final File file) throws Exception {
        // When isEvaluation() is false, a limitation notification with an empty-message
        // EvaluationLimitation is fired and nothing is loaded.
        if (!isEvaluation()) {
            final EvaluationLimitation eventData = new EvaluationLimitation("");
            fireEvent(AppEvent.EVALUATION_VERSION_LIMITATION_NOTIFICATION, eventData);
            return;
        }
        try {
            pcapPlayer.load(file);
            rememberPlayedPcapFile(file);
        } catch (final Exception e) {
            log.log(2, "Failed to play sessions from the *.pcap file", e, file.getAbsolutePath());
            throw e;
        }
    }

    public void exportSessionEvents(final File file, final com.quanoria.app.uv.session.Session session) throws IOException {
        try {
            // Each CSV export writes through its writer and may then open the file;
            // openReportAfterExport sits inside the try, so any exception it throws is logged as
            // an export failure.
            FileUtils.writeContent(file, new CsvExportWriter(this, session));
            openReportAfterExport(file);
        } catch (final Exception e) {
            log.log(2, "Failed to export session event list data to the file", e, file.getAbsolutePath());
            throw e;
        }
    }

    public void exportMethodInvocations(final File file, final com.quanoria.app.uv.session.Session session) throws IOException {
        try {
            FileUtils.writeContent(file, new MethodInvocationsCsvWriter(this, session));
            openReportAfterExport(file);
        } catch (final Exception e) {
            log.log(2, "Failed to export session method invocations data to the file", e, file.getAbsolutePath());
            throw e;
        }
    }

    public void exportSharedObjects(final File file, final com.quanoria.app.uv.session.Session session) throws IOException {
        try {
            FileUtils.writeContent(file, new SharedObjectsCsvWriter(this, session));
            openReportAfterExport(file);
        } catch (final Exception e) {
            log.log(2, "Failed to export session shared objects data to the file", e, file.getAbsolutePath());
            throw e;
        }
    }

    public void exportStreams(final File file, final com.quanoria.app.uv.session.Session session) throws IOException {
        try {
            FileUtils.writeContent(file, new StreamsCsvWriter(this, session));
            openReportAfterExport(file);
        } catch (final Exception e) {
            log.log(2, "Failed to export session streams data to the file", e, file.getAbsolutePath());
            throw e;
        }
    }

    public void exportTraffic(final File file, final com.quanoria.app.uv.session.Session session) throws IOException {
        try {
            FileUtils.writeContent(file, new TrafficCsvWriter(this, session));
            openReportAfterExport(file);
        } catch (final Exception e) {
            log.log(2, "Failed to export session method invocations data to the file", e, file.getAbsolutePath());
            throw e;
        }
    }

    /**
     * Writes "<sessionBaseName>-overall.html" into the reports directory (copying it from the
     * template folder if needed) and gives ReportWriter that directory as well as the stream
     * context.
     */
    public void exportOverallReport(final StreamContext streamContext) throws IOException {
        try {
            final File reportsDir = getReportsDirectory();
            final File htmlFile = new File(reportsDir, sessionBaseName(streamContext) + "-overall.html");
            FileUtils.writeContent(htmlFile, new ReportWriter(this, reportsDir, streamContext));
            openReportAfterExport(htmlFile);
        } catch (final Exception e) {
            log.log(2, "Failed to generate 'overall' session report", e);
            throw e;
        }
    }

    public void showAboutView() {
        fireEvent(ViewEvent.VIEW_CHANGE, VIEW_APPLICATION_INFO);
    }

    public void openHelp() {
        // The help index is looked up relative to the parent of the working directory and opened
        // on a background browser task.
        final File htmlFile = new File(AppPaths.getWorkingDir().getParent(), "docs/html/index.html");
        Browser.runInBackground(new OpenHelpUrlTask(this, htmlFile.getAbsolutePath()));
    }

    public void openProductPage() {
        final String qualifiedArtifactId = Urls.purchaseUrl(APP_NAME);

        Browser.runInBackground(new OpenPurchaseUrlTask(this, qualifiedArtifactId));
    }

    public void openReportAfterExport(final File file) {
        // Returns without opening the file unless REPORT_OPEN_AFTER_EXPORT is true.
        if (!preferences.getBoolean(SessionSetting.REPORT_OPEN_AFTER_EXPORT)) {
            return;
        }

        // Opening runs on a background browser task, so the export call returns without waiting
        // for it.
        Browser.runInBackground(new OpenReportFileTask(this, file));
    }

    public void openUrl(final String uri) {
        // Opened on the calling thread, with log handed to Browser.open.
        Browser.open(uri, log);
    }

    /**
     * The workspace is saved only if one was opened; System.exit then ends the JVM, including the
     * scheduler thread and any feedback threads.
     */
    public void exit() {
        if (workspace != null) {
            workspace.save();
        }
        System.exit(0);
    }

    // internals

    void fireEvent(final EventSignature signature, final Object... args) {
        ((SimpleEventBus) eventBus).dispatch(signature, args);
    }

    /**
     * Pcap sessions reach the controller through PcapSourceListener; the player gets its own log
     * category.
     */
    private ModelRunner createPcapPlayer() {
        final ModelRunner protocolModel = new ModelRunner(new PcapSourceListener(this));
        protocolModel.setLogger(createLogger("Pcap File Player"));
        return protocolModel;
    }

    private SessionFilter createTcpSniffer(final String modelClassName) {
        try {
            // The model class is created reflectively by ReflectiveRunner, and its callbacks come
            // back through SnifferListener.
            final ReflectiveRunner runner = new ReflectiveRunner(modelClassName, new SnifferListener(this));
            runner.setLogger(createLogger("TCP/IP Sniffer"));
            return runner;
        } catch (final Exception e) {
            // Logged at level 3 and returns null, leaving sniffer null.
            log.log(3, "Failed to create TCP/IP Sniffer", e, modelClassName);
            return null;
        }
    }

    private SessionFilter createRelayServer() {
        // Relay callbacks come back through RelaySourceListener.
        final ProtocolFacade relay = new ProtocolFacade(new RelaySourceListener(this));
        relay.setLogger(createLogger("TCP/IP Relay"));
        return relay;
    }

    /**
     * Every stored path goes through this method, for example "C:\data\a.rtmp" becomes
     * "C:/data/a.rtmp", so recent-list lookups compare paths in one form.
     */
    public String toUnixPath(final File file) {
        return file.getAbsolutePath().replace('\\', '/');
    }

    private File getPreferredDirectory(final PropertyInfo sessionSetting) {
        final String exportDirName = preferences.getString(sessionSetting);
        // Returns the stored directory only when the string is non-empty and names an existing
        // directory; otherwise it returns the sessions directory, which may be created on the way.
        return exportDirName.length() != 0 && new File(exportDirName).isDirectory() ? new File(exportDirName) : getSessionsDirectory();
    }

    /**
     * Moves filePath to the front of the list. For example, [a,b,c] plus c gives [c,a,b], and
     * [a,b,c] plus d gives [d,a,b,c]. The list has no length cap here.
     */
    private void addRecentFile(final PropertyInfo propertyName, final String filePath) {
        String[] files = preferences.getStringArray(propertyName);
        final int index = ArrayUtils.indexOf(files, filePath);
        if (index == 0) {
            return; // recently opened file is already at top of the list
        }
        if (index > 0) {
            // The found entry is dropped through ArrayUtils.removeAt into an array one element
            // shorter, so the path is never listed twice.
            files = ArrayUtils.removeAt(new String[files.length - 1], files, index);
        }
        final String[] newFiles = new String[files.length + 1];
        newFiles[0] = filePath;
        System.arraycopy(files, 0, newFiles, 1, files.length);
        preferences.setStringArray(propertyName, newFiles);
    }

    // callbacks invoked by proxy listeners

    void runSessionTask(final Session session) {
        // run() rather than a new thread, so the task executes on the listener's calling thread.
        new ProtocolCheckTask(this, session).run();
    }

    /**
     * Exception data is logged at level 2 with its stack; any other data is logged at level 0. The
     * stop event carries Boolean.TRUE where stopSession passes the index, and the session stays in
     * the map.
     */
    void onSessionClosed(final Session session, final Object data) {
        if (data instanceof Exception) {
            log.log(2, "Exception 'caused session disconnection", (Exception) data);
        } else {
            log.log(0, "Session is closed", null, data);
        }
        fireEvent(AppEvent.SESSION, session.sessionData, SESSION_STOP_EVENT, Boolean.TRUE);
    }

    void onRelayException(final RelayPair relayPair, final Exception e) {
        fireEvent(AppEvent.TCP_IP_RELAY_EXCEPTION, relayPair, e);
    }

    void onUnknownEvent(final Event event) {
        // The event is recorded with a null first argument before listeners are notified.
        dispatcher.record(null, event);
        fireEvent(AppEvent.UNKNOWN_EVENT, event);
    }

    // factory methods

    private PrintStream createLogStream(final File dir) {
        // The application directory may not exist yet on a first run.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // One file per day, named with yyMMdd. It is opened in append mode, so restarts on the
            // same day extend it, and it is buffered in 32768-byte blocks.
            final File logFile = new File(dir, "juv-rtmp-researcher-" + new SimpleDateFormat("yyMMdd").format(new Date()) + ".log");
            return new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile, true), 32768));
        } catch (final Exception e) {
            // If the file cannot be opened, logging falls back to System.err and initialize
            // continues.
            return System.err;
        }
    }

    // license key handling

    Settings parseSessionName(final String name) {
        // The name must have at least three '#'-separated parts, otherwise indexing throws. From
        // the first part, the characters after the first two form the user name, stored under "g"
        // with underscores turned into spaces. The first 24 characters of the second part decode
        // into 18 bytes through the Codec table.
        final Map<String, String> params = new HashMap<String, String>(16);
        final String[] parts = name.split("#");
        final String part0 = parts[0];
        final String part1 = parts[1];
        final String part2 = parts[2];
        // A first part shorter than two characters throws StringIndexOutOfBoundsException.
        String userName = part0.substring(2);
        params.put("g", userName.replace('_', ' '));
        final byte decoded[] = new byte[18];
        Codec.decode(part1.getBytes(), 0, 24, decoded, 0, Codec.buildTable(Codec.ALPHABET));

        // compute key data

        final byte checksum = checksum(decoded);
        // Compared with the checksum of the name before underscores are replaced, using the
        // platform default charset.
        if (decoded[0] != checksum(userName.getBytes())) {
            throw new IllegalArgumentException();
        }
        final byte data[] = new byte[8];
        // For each j from 1 to 7, the low nibble of decoded[2j] becomes the high nibble and the
        // low nibble of decoded[2j+1] the low nibble; for example, 0x35 and 0x0A give 0x5A.
        // data[0] stays zero.
        for (int j = 1; j < data.length; j++) {
            data[j] = (byte) (((decoded[2 * j] & 0xF) << 4) + ((decoded[2 * j + 1] & 0xF) << 0));
        }
        // data[4]:data[3] forms a little-endian 16-bit value, so 0x12 and 0x34 give 0x1234 = 4660,
        // while data[6]:data[7] is read big-endian. keyType is the low three bits of data[2], and
        // basic is bit 3 of the same byte. All values are stored as decimal strings.
        final int session = (data[1] & 0xF);
        final int date = ((data[4] & 0xFF) << 8) + (data[3] & 0xFF);
        final int keyType = (data[2] & 0x7);
        final boolean basic = (data[2] & 0xF) >= 8;
        final int codec = ((data[6] & 0xFF) << 8) + (data[7] & 0xFF);
        params.put("a", "" + date);
        params.put("c", "" + session);
        params.put("e", "" + basic);
        params.put("d", "" + codec);
        params.put("h", "" + keyType);

        // the last part must carry the checksum of the decoded key data

        final byte bytes[] = new byte[3];
        // The first four characters of the third part decode into three bytes, and the middle byte
        // must equal the checksum.
        Codec.decode(part2.getBytes(), 0, 4, bytes, 0, Codec.buildTable(Codec.ALPHABET));
        if (bytes[1] != checksum) {
            throw new IllegalArgumentException();
        }
        return new Settings(params);
    }

    /**
     * Starts at 23 and adds each byte with byte overflow. For example, {100, 50} gives 123, then
     * 173, which wraps to -83.
     */
    private byte checksum(final byte[] bytes) {
        byte checksum = 23;
        for (int j = 0; j < bytes.length; j++) {
            checksum += bytes[j];
        }
        return checksum;
    }

    /**
     * In the high byte, the low nibble is added to 2000 for the year and the high nibble is a
     * 1-based month. The low byte is the day. Calendar is lenient by default, so out-of-range
     * values roll over instead of throwing. The time of day stays that of getInstance, which runs
     * before currentTimeMillis, so a date equal to today is not reported as future.
     */
    boolean isFutureDate(final int codec) {
        final int digit2 = (codec >> 8) & 0xFF;
        final int digit1 = (codec >> 0) & 0xFF;
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2000 + (digit2 & 0xF));
        calendar.set(Calendar.MONTH, ((digit2 >> 4) & 0xF) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, digit1);
        return (System.currentTimeMillis() - calendar.getTimeInMillis()) < 0;
    }

    final void logMessage(final int level, final String message, final Object... data) {
        // No throwable is passed; the data values are passed on to the logger.
        log.log(level, message, null, data);
    }
}
