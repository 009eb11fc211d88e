/*
 * Picks a handshake variant. When complex is set, ComplexHandshake runs with asClient as its
 * streamSource flag; otherwise SimpleHandshake runs and asClient is not used.
 */
package com.quanoria.b.a.b.handshake;

import com.quanoria.app.uv.downloader.support.d.MediaPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public final class HandshakeRunner {

    private HandshakeRunner() {
        // may not be instantiated
    }

    /**
     * Both paths work directly on the given streams. Each returns a MediaPacket holding the three
     * exchanged payloads and the times they were taken.
     */
    public static MediaPacket perform(boolean complex,
                                    boolean asClient,
                                    InputStream in, OutputStream out,
                                    int handshakeTimeout,
                                    Map<String, Object> metaData) throws IOException {

        if (complex) {
            return ComplexHandshake.handshake(asClient, in, out, handshakeTimeout, metaData);
        } else {
            return SimpleHandshake.handshake(in, out, handshakeTimeout, metaData);
        }
    }
}
