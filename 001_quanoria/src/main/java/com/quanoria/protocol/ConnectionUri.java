/*
 * Holds the parts of an RTMP-style connection address and converts between them and a string.
 * parse splits the text into protocol, host, port, app, instance, scope and parameters. The
 * seven-argument constructor then checks protocol and port and replaces a blank host, app,
 * instance or scope with its DEFAULT_ constant. getPath and toString rebuild text, leaving out an
 * instance or scope equal to its default, and equals compares the parts without regard to letter
 * case.
 */
package com.quanoria.protocol;

import java.io.Serializable;
import java.util.Locale;

public final class ConnectionUri implements Serializable {

	private static final long serialVersionUID = 1;

	public static final String DEFAULT_HOST = "localhost";
	public static final String DEFAULT_APP = "";
	public static final String DEFAULT_INSTANCE = "_definst_";
	public static final String DEFAULT_SCOPE = "/";

	/**
	 * Parses RTMP url string and creates {@link ConnectionUri} object. The parameter {@code url} should have following format
	 * :
	 * <p>
	 * protocol:[//host][:port]/app/[instance[/scope]][?parameters]
	 *
	 * @param url
	 *            rtmp connection url string
	 * @param defaultPort
	 *            default port value
	 * @return the connection object
	 */
	public static ConnectionUri parse(final String url, final int defaultPort) {
		String protocol = "";
		String host = null;
		int port = defaultPort;
		String app = null;
		String instance = null;
		String scope = null;
		String parameters = null;

		String str = url;

		// Everything after the first '?' becomes parameters and is removed before the rest is
		// split, so a ':' or '/' inside the query cannot affect the parse.
		final int idx1 = str.indexOf('?');
		if (idx1 >= 0) {
			parameters = str.substring(idx1 + 1);
			str = str.substring(/* begin index */0, idx1);
		}

		/*
		 * Protocol, host and port are read first; app, instance and scope follow.
		 */

		try {
			int idx = str.indexOf(':');

			// A string with no ':' makes substring(0, -1) throw, and the catch turns that into
			// IllegalArgumentException.
			protocol = str.substring(0, idx);
			idx++;

			if (str.charAt(idx) == '/' && str.charAt(idx + 1) == '/') { // //
				final int idx_COLON = str.indexOf(':', idx + 1 + 1);
				final int idx_SLASH = str.indexOf('/', idx + 1 + 1);

				final int temp;
				// When only one of ':' and '/' follows the host, that one ends it; if neither
				// does, temp is -1 and substring throws, which is reported as a format error.
				if (idx_COLON < 0) {
					temp = idx_SLASH;
				}
				else if (idx_SLASH < 0) {
					temp = idx_COLON;
				}
				else {
					temp = Math.min(idx_COLON, idx_SLASH);
				}

				host = str.substring(idx + 1 + 1, temp);
				idx = temp;
			}

			if (str.charAt(idx) == ':') {
				final int idx_SLASH = str.indexOf('/', idx + 1);

				// A port with no '/' after it runs to the end of the string, which leaves an empty
				// app that the constructor replaces with DEFAULT_APP.
				if (idx_SLASH < 0) {
					port = Integer.parseInt(str.substring(idx + 1));
					idx = str.length();
				}
				else {
					final int temp;
					if (idx_SLASH < 0) {
						temp = Integer.parseInt(str.substring(idx + 1));
					}
					else {
						temp = Integer.parseInt(str.substring(idx + 1, idx_SLASH));
					}
					port = temp;
					idx = idx_SLASH;
				}
			}

			str = str.substring(idx);

			if (str.length() > 0 && str.startsWith("/")) { // /app[/instance[/scope]]
				// eliminate first slash
				idx = str.indexOf('/', 1);
				if (idx >= 0) {
					app = str.substring(1, idx);

					final int idx_SLASH = str.indexOf('/', idx + 1);
					if (idx_SLASH >= 0) {
						instance = str.substring(idx + 1, idx_SLASH);

						idx = idx_SLASH;
						scope = str.substring(idx);
					}
					else {
						// With only one slash after the app, the remainder including its slash
						// becomes scope and instance stays null, so "/live/b" gives scope "/b" and
						// the default instance.
						scope = str.substring(idx);
					}
				}
				else { // app-only
					app = str.substring(1);
				}
			}
			else {
				app = str;
			}
		}
		catch (final Exception e) {
			// A NumberFormatException from a bad port and index errors from a short string both
			// end here.
			throw new IllegalArgumentException("Parameter url has wrong format. " + "Please use: " +
				"'protocol:[//host][:port]/app/[instance[/scope]][?parameters]' format");
		}

		// The constructor can still throw IllegalArgumentException, for example when defaultPort
		// is 0 and the string names no port.
		return new ConnectionUri(protocol, host, port, app, instance, scope, parameters);
	}

	public final String protocol;
	public final String host;
	public final int port;
	public final String app;
	public final String instance;
	public final String scope;
	public final String parameters;

	public ConnectionUri(final String protocol, final String host, final int port, final String app) {
		this(protocol, host, port, app, null, null, null);
	}

	public ConnectionUri(final String protocol, final String host, final int port, final String app,
						final String instance, final String scope, final String parameters) {
		if (protocol == null) {
			throw new IllegalArgumentException("Parameter 'protocol' is null");
		}
		if (port <= 0) {
			throw new IllegalArgumentException("Parameter 'port' is invalid: " + port);
		}
		this.protocol = protocol;
		// Blank means null or whitespace only, and a blank value gets the default, so after
		// construction host, app, instance and scope are never null.
		this.host = host != null && host.trim().length() != 0 ? host : DEFAULT_HOST;
		this.port = port;
		this.app = app != null && app.trim().length() != 0 ? app : DEFAULT_APP;
		this.instance = instance != null && instance.trim().length() != 0 ? instance : DEFAULT_INSTANCE;
		this.scope = scope != null && scope.trim().length() != 0 ? scope : DEFAULT_SCOPE;
		this.parameters = parameters; // allow null
	}

	/**
	 * Returns path part of url string:
	 * <p>
	 * app[/instance][scope][?parameters]
	 * <p>
	 * e.g. myapp/room1/ticker
	 *
	 * @return a path part of this connection object
	 */
	public String getPath() {
		final StringBuffer sb = new StringBuffer(128);

		sb.append(app);
		// For app "live", instance "a", scope "/b" and parameters "k=v" this yields
		// "live/a/b?k=v".
		if (instance != null && !DEFAULT_INSTANCE.equals(instance)) {
			sb.append("/").append(instance);
		}
		if (scope != null && !DEFAULT_SCOPE.equals(scope)) {
			sb.append(scope);
		}
		if (parameters != null) {
			sb.append("?").append(parameters);
		}

		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Only protocol, lowercased here, and port feed the hash, so protocols that differ only in
		// ASCII letter case hash alike.
		return protocol.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode() + port;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ConnectionUri)) {
			return false;
		}
		final ConnectionUri other = (ConnectionUri) obj;

		// parameters take no part in equality.
		if (!this.protocol.equalsIgnoreCase(other.protocol)) {
			return false;
		}
		if (!this.host.equalsIgnoreCase(other.host)) {
			return false;
		}
		if (this.port != other.port) {
			return false;
		}
		if (!this.app.equalsIgnoreCase(other.app)) {
			return false;
		}

		if (this.instance == null) {
			if (other.instance != null) {
				return false;
			}
		}
		else {
			if (!this.instance.equalsIgnoreCase(other.instance)) {
				return false;
			}
		}

		if (this.scope == null) {
			if (other.scope != null) {
				return false;
			}
		}
		else {
			if (!this.scope.equalsIgnoreCase(other.scope)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer(128);
		sb.append(protocol).append(":");
		if (host != null) {
			sb.append("//").append(host);
		}
		if (port > 0) {
			sb.append(":").append(port);
		}
		sb.append("/").append(app);
		if (instance != null && !DEFAULT_INSTANCE.equals(instance)) {
			sb.append("/").append(instance);
		}
		if (scope != null && !DEFAULT_SCOPE.equals(scope)) {
			sb.append(scope);
		}
		if (parameters != null) {
			sb.append("?").append(parameters);
		}

		return sb.toString();
	}
}
