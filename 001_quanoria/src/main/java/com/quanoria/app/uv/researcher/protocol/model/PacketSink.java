package com.quanoria.app.uv.researcher.protocol.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives the two directions of one TCP connection: writeFirst the client's bytes, writeSecond the
 * server's. onEvent tells that the connection ended, after which isOpen is false.
 */
public interface PacketSink {

    void writeFirst(final byte[] data, final int offset, final int length) throws IOException;

    void writeSecond(final byte[] data, final int offset, final int length) throws IOException;

    boolean isOpen();

    void onEvent(final Exception event);

    /**
     * Wraps the relay's server stream so that it delivers no faster than the session's bandwidth.
     * Bytes read through it are already reported, as by writeSecond.
     */
    InputStream throttle(final InputStream serverIn);

    /**
     * Wraps the relay's stream to the server; bytes written through it are reported, as by
     * writeFirst.
     */
    OutputStream tee(final OutputStream serverOut);
}
