// Stand-in for an RTMPT/RTMPS server (the HTTP tunnel of RTMP; Debian's nginx RTMP module speaks
// plain RTMP only). It answers the tunnel requests of the downloader's HttpTunnelConnection and the
// researcher's tunnel clients on 127.0.0.1 and carries the bytes of each tunnel session to and from
// its own TCP connection to a plain RTMP server:
//   POST /fcs/ident2            -> 404, empty body
//   POST /open/1                -> a new session id (the RTMP connection is opened)
//   POST /send/<id>/<n> (body)  -> body sent to the RTMP server; reply = poll byte + bytes received
//   POST /idle/<id>/<n>         -> reply = poll byte + bytes received so far
//   POST /close/<id>/<n>        -> the RTMP connection is closed; reply = poll byte
// The poll byte is 1 when the reply carries data, else 3 (the client polls less often).
//
//     java stubs/tunnel/RtmptTunnel.java <port, 0 = any> <rtmp host> <rtmp port> [https]
//
// With "https" it serves TLS with the key store named by the standard javax.net.ssl.keyStore /
// keyStorePassword settings (make one for the run with keytool, see README). It prints
// "listening on <port>" once it accepts connections.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLServerSocketFactory;

public final class RtmptTunnel {

	/** One tunnel session: the RTMP connection and the bytes it sent that no reply carried yet. */
	private static final class Session {
		final Socket rtmp;
		final ByteArrayOutputStream pending = new ByteArrayOutputStream();

		Session(final Socket rtmp) {
			this.rtmp = rtmp;
			final Thread reader = new Thread(() -> {
				final byte[] buf = new byte[65536];
				try {
					final InputStream in = rtmp.getInputStream();
					for (int n; (n = in.read(buf)) > 0;) {
						synchronized (pending) {
							pending.write(buf, 0, n);
						}
					}
				} catch (IOException closed) {
					// the session ends
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		byte[] take() {
			synchronized (pending) {
				final byte[] data = pending.toByteArray();
				pending.reset();
				return data;
			}
		}
	}

	private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
	private static final AtomicInteger IDS = new AtomicInteger();

	public static void main(final String[] args) throws Exception {
		final String host = args[1];
		final int port = Integer.parseInt(args[2]);
		final boolean https = args.length > 3 && "https".equals(args[3]);
		final InetAddress local = InetAddress.getLoopbackAddress();
		final ServerSocket server = https
			? SSLServerSocketFactory.getDefault().createServerSocket(Integer.parseInt(args[0]), 50, local)
			: new ServerSocket(Integer.parseInt(args[0]), 50, local);
		System.out.println("listening on " + server.getLocalPort());
		System.out.flush();
		for (;;) {
			final Socket client = server.accept();
			final Thread t = new Thread(() -> serve(client, host, port));
			t.setDaemon(true);
			t.start();
		}
	}

	/** Answers the requests of one HTTP connection in order (keep-alive, pipelined). */
	private static void serve(final Socket client, final String host, final int port) {
		try (Socket c = client) {
			final InputStream in = c.getInputStream();
			final OutputStream out = c.getOutputStream();
			for (String line; (line = readLine(in)) != null;) {
				if (line.isEmpty()) {
					continue;
				}
				int length = 0;
				for (String h; !(h = readLine(in)).isEmpty();) {
					if (h.regionMatches(true, 0, "Content-Length:", 0, 15)) {
						length = Integer.parseInt(h.substring(15).trim());
					}
				}
				final byte[] body = in.readNBytes(length);
				final String[] path = line.split(" ")[1].split("/");
				respond(out, path, body, host, port);
			}
		} catch (IOException ended) {
			// the client went away
		}
	}

	private static void respond(final OutputStream out, final String[] path, final byte[] body, final String host, final int port)
			throws IOException {
		final String command = path.length > 1 ? path[1] : "";
		if ("open".equals(command)) {
			final String id = Integer.toString(IDS.incrementAndGet());
			SESSIONS.put(id, new Session(new Socket(host, port)));
			reply(out, 200, (id + "\n").getBytes(StandardCharsets.US_ASCII));
			return;
		}
		final Session session = path.length > 2 ? SESSIONS.get(path[2]) : null;
		if (session == null || !("send".equals(command) || "idle".equals(command) || "close".equals(command))) {
			reply(out, 404, new byte[0]);
			return;
		}
		if ("send".equals(command)) {
			session.rtmp.getOutputStream().write(body);
		}
		if ("close".equals(command)) {
			SESSIONS.remove(path[2]);
			session.rtmp.close();
			reply(out, 200, new byte[]{ 0 });
			return;
		}
		final byte[] data = session.take();
		final byte[] reply = new byte[data.length + 1];
		reply[0] = (byte) (data.length > 0 ? 1 : 3);
		System.arraycopy(data, 0, reply, 1, data.length);
		reply(out, 200, reply);
	}

	/** Writes the whole response at once. */
	private static void reply(final OutputStream out, final int status, final byte[] body) throws IOException {
		final byte[] head = ("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
			+ "Content-Type: application/x-fcs\r\nContent-Length: " + body.length + "\r\n"
			+ "Connection: Keep-Alive\r\nCache-Control: no-cache\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
		final byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		out.write(all);
		out.flush();
	}

	/** A line without its CR LF, or null at the end of the stream. */
	private static String readLine(final InputStream in) throws IOException {
		final StringBuilder sb = new StringBuilder();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r') {
				sb.append((char) b);
			}
		}
		return (b < 0 && sb.length() == 0) ? null : sb.toString();
	}
}
