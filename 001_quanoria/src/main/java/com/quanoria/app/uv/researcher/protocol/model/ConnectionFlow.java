package com.quanoria.app.uv.researcher.protocol.model;

/**
 * One TCP connection seen by the flow table. The server stream and the sink exist once the server
 * answered the client's SYN.
 */
final class ConnectionFlow {

    final FlowTable owner;
    final String    key;

    PacketSink   sink   = null;
    ClientStream client = null;
    ServerStream server = null;

    ConnectionFlow(final FlowTable owner, final String key) {
        this.owner = owner;
        this.key   = key;
    }
}
