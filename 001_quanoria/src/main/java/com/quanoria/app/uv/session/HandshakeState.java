package com.quanoria.app.uv.session;

/**
 * States of a decoded connection: waiting for the client's C0C1, for the server's S0S1S2, for the
 * client's C2, then exchanging chunks until it is closed.
 */
public enum HandshakeState {
    HANDSHAKE_REQUEST,
    HANDSHAKE_RESPONSE,
    HANDSHAKE_APPROVAL,
    CONNECTED,
    CLOSED
}
