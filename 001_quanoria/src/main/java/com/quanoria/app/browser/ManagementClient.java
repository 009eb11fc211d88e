package com.quanoria.app.browser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts forms to the application management server.
 * 
 */
public final class ManagementClient
{
	
	/** System property that points the client at another server, e.g. http://127.0.0.1:8080. */
	public static final String SERVER_PROPERTY = "quanoria.management.url";
	
	/**
	 * Posts the parameters as an URL-encoded HTML form.
	 * 
	 * @param path path on the server, such as {@link Urls#MANAGEMENT_PATH}.
	 * @param params form fields; names and values are sent as strings.
	 * @throws IOException if the server cannot be reached or does not answer 2xx.
	 */
	public static void post(final String path, final Map params) throws IOException
	{
		final StringBuilder body = new StringBuilder();
		for (final Iterator i = params.entrySet().iterator(); i.hasNext();)
		{
			final Map.Entry entry = (Map.Entry) i.next();
			if (body.length() > 0)
			{
				body.append('&');
			}
			body.append(URLEncoder.encode(String.valueOf(entry.getKey()), StandardCharsets.UTF_8));
			body.append('=');
			body.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
		}
		final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		
		final String server = System.getProperty(SERVER_PROPERTY, Urls.BASE_URL + ":" + Urls.PORT);
		final HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(bytes.length);
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(bytes);
			}
			final int code = connection.getResponseCode();
			if (code / 100 != 2)
			{
				throw new IOException("Server answered " + code + " to " + server + path);
			}
			try (InputStream in = connection.getInputStream())
			{
				in.readAllBytes();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
	
	// to prevent instantiation
	private ManagementClient()
	{
		super();
	}
	
}
