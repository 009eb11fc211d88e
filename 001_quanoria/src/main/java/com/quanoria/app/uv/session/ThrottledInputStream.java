package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.concurrent.Mapper;
import com.quanoria.util.ChunkBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that buffers the data of the source stream, reports the
 * available amount through a clock mapping and notifies the listener for each
 * chunk read.
 * 
 */
final class ThrottledInputStream extends InputStream {

    final RtmpConnection listener;

    private final InputStream source;

    private final ChunkBuffer throttle;

    private final Mapper clock;

    private final byte[] singleByte = new byte[1];

    /**
     * Creates a new throttled input stream that uses an underlying buffer to
     * limit the amount of data pulled from this stream, synchronizes those
     * limitations with the specified clock and notifies the listener for each
     * extracted chunk.
     * 
     * @param listener
     *            input listener
     * @param inputStream
     *            input stream
     * @param throttle
     *            data buffer
     * @param mapper
     *            clock mapper
     */
    public ThrottledInputStream(RtmpConnection listener, InputStream inputStream, ChunkBuffer throttle, Mapper mapper) {
        super();

        this.listener = listener;
        this.source = inputStream;
        this.throttle = throttle;
        this.clock = mapper;
    }

    @Override
    public int available()
    throws IOException {

        final int l = this.source.available();

        if (l > 0) {
            this.throttle.fill(this.source, l);
        }

        if (this.throttle.getSize() == 0) {
            return 0;
        }

        final long time = System.currentTimeMillis();

        return this.clock.map(time, this.throttle.getSize());
    }

    @Override
    public int read()
    throws IOException {

        read(this.singleByte, 0, 1);

        final int v = this.singleByte[0] & 0xff;

        return v;
    }

    @Override
    public int read(byte b[], int offset, int length)
    throws IOException {

        int l = 0;

        final int min = java.lang.Math.min(b.length, length);

        for (final ByteSlice s : this.throttle.take(min)) {
            System.arraycopy(s.data, s.offset, b, offset, s.length);
            listener.receiveOutput(s.data, s.offset, s.length);
            offset += s.length;
        }

        l = min;

        return l;
    }

    @Override
    public void close()
    throws IOException {

        this.source.close();
    }
}
