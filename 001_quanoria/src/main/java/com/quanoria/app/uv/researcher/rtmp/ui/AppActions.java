/*
 * Holds the string identifiers for the feedback and help actions and for configuring and starting
 * the relay server and sniffer. Every identifier shares the "application:" prefix.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

public final class AppActions {

    public static final String FEEDBACK = "application:feedback";

    public static final String HELP = "application:help";

    public static final String CONFIGURE_RELAY_SERVER = "application:configureRelayServer";

    public static final String START_RELAY_SERVER = "application:startRelayServer";

    public static final String CONFIGURE_SNIFFER = "application:configureSniffer";

    public static final String START_SNIFFER = "application:startSniffer";

    private AppActions() {
        // hidden
    }
}
