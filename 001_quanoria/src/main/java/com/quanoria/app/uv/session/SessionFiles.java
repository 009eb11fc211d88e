package com.quanoria.app.uv.session;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ClassObject;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved sessions (*.rtmp files): HEADER, then the sessions as one AMF3 value (MessageIo).
 */
public final class SessionFiles {

    /** The bytes a session file starts with. */
    public static final byte[] HEADER = "RTMP-SESSIONS/1\n".getBytes(StandardCharsets.US_ASCII);

    public static void saveAll(final File file, final Session[] sessions) throws IOException {
        FileUtils.writeContent(file, new PayloadWriter(sessions, new RelayMapper()));
    }

    public static Session[] loadAll(final File file) throws IOException {
        final InputStream in = new BufferedInputStream(new FileInputStream(file), 65536);
        try {
            final byte[] header = new byte[HEADER.length];
            int n = 0;
            for (int r; n < header.length && (r = in.read(header, n, header.length - n)) > 0; n += r) {
            }
            if (!Arrays.equals(header, HEADER)) {
                throw new IOException("'" + file + "' is not a saved session file");
            }
            final Object value = MessageIo.readObject(in, new RelayMapper());
            final Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            return items.toArray(new Session[items.size()]);
        } finally {
            in.close();
        }
    }

    /**
     * Saves a session's "relay" property (its fields are final, so the reflective mapper cannot)
     * as its two host names and ports.
     */
    static final class RelayMapper implements ClassMapper {

        private static final String RELAY_TYPE = "RELAY";

        public ClassObject encode(final Object value) {
            if (!(value instanceof RelayPair)) {
                return null;
            }
            final RelayPair relay = (RelayPair) value;
            final Map<String, Object> fields = new LinkedHashMap<String, Object>();
            fields.put("localHost", relay.local.getHostString());
            fields.put("localPort", relay.local.getPort());
            fields.put("remoteHost", relay.remote.getHostString());
            fields.put("remotePort", relay.remote.getPort());
            return new ClassObject(RELAY_TYPE, fields);
        }

        public Object decode(final ClassObject object) {
            if (!RELAY_TYPE.equals(object.className)) {
                return null;
            }
            final Map<String, Object> f = object.properties;
            return new RelayPair((String) f.get("localHost"), ((Number) f.get("localPort")).intValue(),
                    (String) f.get("remoteHost"), ((Number) f.get("remotePort")).intValue());
        }

        public Externalizable instantiate(final String className) {
            return null;
        }

        public String typeNameOf(final Externalizable object) {
            return null;
        }
    }

    private SessionFiles() {
    }
}
