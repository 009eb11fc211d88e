package com.quanoria.app.uv.researcher.protocol.model.support;

import com.quanoria.app.uv.researcher.protocol.model.PacketSink;
import com.quanoria.app.uv.session.RtmpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The sink of every traffic source: the bytes of one TCP connection go to the session's
 * connection, which decodes them.
 */
public final class BufferedSink implements PacketSink {

    public final RtmpConnection buffer = new RtmpConnection();

    @Override
    public void writeFirst(final byte[] data, final int offset, final int length) throws IOException {
        buffer.writeFirst(data, offset, length);
    }

    @Override
    public void writeSecond(final byte[] data, final int offset, final int length) throws IOException {
        buffer.writeSecond(data, offset, length);
    }

    @Override
    public boolean isOpen() {
        return buffer.isOpen();
    }

    @Override
    public void onEvent(final Exception event) {
        buffer.onEvent(event);
    }

    @Override
    public InputStream throttle(final InputStream serverIn) {
        return buffer.throttle(serverIn);
    }

    @Override
    public OutputStream tee(final OutputStream serverOut) {
        return buffer.tee(serverOut);
    }
}
