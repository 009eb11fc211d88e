package com.quanoria.app.uv.session;

/**
 * Kind of a recorded event. The abbreviation is saved in session files, so it stays unique.
 */
public enum MessageType {
    SET_CHUNK_SIZE("SCS"),
    ABORT_MESSAGE("ABORT"),
    ACKNOWLEDGMENT("ACK"),
    USER_CONTROL_MESSAGE("UCM"),
    SET_PEER_BANDWIDTH("SPB"),
    WINDOW_ACKNOWLEDGEMENT_SIZE("WAS"),
    METHOD_INVOCATION("INVOKE"),
    SHARED_OBJECT("SO"),
    UNKNOWN("UNKN"),
    AUDIO("AUDIO"),
    VIDEO("VIDEO"),
    FLV("FLV");

    private final String abbreviation;

    public static MessageType[] copyValues() {
        return values().clone();
    }

    private MessageType(final String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAbbreviation() {
        return this.abbreviation;
    }
}
