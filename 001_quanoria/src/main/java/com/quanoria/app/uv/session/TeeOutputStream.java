package com.quanoria.app.uv.session;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that forwards written data to the specified output stream
 * and reports it to the listener.
 *
 */
final class TeeOutputStream extends OutputStream {

    final RtmpConnection listener;

    private final OutputStream out;

    private final byte[] singleByte = new byte[1];

    /**
     * Creates a new tee output stream that forwards written data to
     * <code>out</code>.
     *
     * @param listener
     *            input listener
     * @param out
     *            output stream
     */
    public TeeOutputStream(RtmpConnection listener, OutputStream out) {
        super();

        this.listener = listener;
        this.out = out;
    }

    @Override
    public void write(int b)
    throws IOException {

        this.singleByte[0] = (byte) b;
        write(this.singleByte, 0, this.singleByte.length);
    }

    @Override
    public void write(byte b[], int offset, int length)
    throws IOException {

        this.out.write(b, offset, length);
        listener.receiveInput(b, offset, length);
    }

    @Override
    public void flush()
    throws IOException {

        this.out.flush();
    }

    @Override
    public void close()
    throws IOException {

        this.out.close();
    }
}
