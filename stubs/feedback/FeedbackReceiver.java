// Stand-in for the vendor's management server that receives the feedback form of the desktop
// program (ManagementClient.post). It listens on 127.0.0.1 and appends each form it gets as one
// line "<path> <url-encoded fields>" to a file, answering 200.
//
//     java stubs/feedback/FeedbackReceiver.java [port (8089)] [file (feedback.log)]
//
// Point the program at it with -Dquanoria.management.url=http://127.0.0.1:<port>.

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class FeedbackReceiver {
	public static void main(final String[] args) throws Exception {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		final String file = args.length > 1 ? args[1] : "feedback.log";
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

		server.createContext("/", exchange -> {
			final String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			final boolean post = "POST".equals(exchange.getRequestMethod());

			if (post) {
				synchronized (FeedbackReceiver.class) {
					try (OutputStream out = new FileOutputStream(file, true)) {
						out.write((exchange.getRequestURI().getPath() + " " + form + "\n").getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			exchange.sendResponseHeaders(post ? 200 : 405, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Feedback receiver on http://127.0.0.1:" + server.getAddress().getPort() + ", forms go to " + file);
	}
}
