/*
 * Input stream over RtmptConnection's transport. Once data has arrived, it parses one HTTP reply
 * head, then reads the body straight from the transport stream.
 */
package com.quanoria.net.rtmp;

import java.io.IOException;
import java.io.InputStream;

final class ResponseInputStream extends InputStream {

    private InputStream source = null;

    final RtmptConnection connection;

    public ResponseInputStream(RtmptConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public int available() throws IOException {
        final InputStream stream = connection.transport.getInputStream();
        if (stream.available() == 0) {
            return 0;
        }
        // Clearing this lets RequestOutputStream.flush send idles again without the extra 100 ms
        // wait.
        connection.awaitingResponse = false;

        source = stream;

        // Returns the body size minus the delay byte, or 0 for an empty body.
        return connection.readLength(stream);
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        connection.countRawRead(len);
        return source.read(b, off, len);
    }
}
