/*
 * InputStream over the body of the HttpTunnel's current HTTP reply. The first available call binds
 * to that reply, reads its leading delay byte into the tunnel's roundTripDelay and reports the
 * remaining size. Later calls only query the bound stream.
 */
package com.quanoria.net.rtmp;

import java.io.IOException;
import java.io.InputStream;

final class HttpInputStream extends InputStream {

    private InputStream stream = null;
    
    final HttpTunnel owner;

	public HttpInputStream(HttpTunnel owner) {
        super();
        this.owner = owner;
    }

    @Override
	public int available() throws IOException {
        if (stream != null) {
            return stream.available();
        }

        // Any failure, such as having no current connection, reports 0 and leaves the stream
        // unbound, so a later call tries again.
        try {
            final int length = owner.currentConnection.getContentLength() - 1;
            stream = owner.countingInput(owner.currentConnection.getInputStream());
            owner.roundTripDelay = ProtocolConstants.bufferSizeFor(stream.read());
            return length;
        } catch (Exception e) {
            // ignore
            return 0;
        }
    }

    @Override
	public int read() throws IOException {
        return stream.read();
    }

    @Override
	public int read(byte[] b, int off, int len) throws IOException {
        owner.countRawRead(len);
        return stream.read(b, off, len);
    }

}
