import com.quanoria.app.uv.downloader.Downloader;

import java.util.concurrent.Future;

/** Downloads an RTMP stream into an FLV file: java -cp ... examples/Download.java rtmp://host/app/stream out.flv */
public class Download {
	public static void main(String[] argv) throws Exception {
		String url = argv[0];
		String stream = url.substring(url.lastIndexOf('/') + 1);
		String app = url.substring(0, url.lastIndexOf('/'));
		Downloader downloader = new Downloader();
		downloader.setDebugMode(argv.length > 2);
		Future result = downloader.download(app, new Object[0], null, stream, argv[1]);
		System.out.println(result.get());
	}
}
