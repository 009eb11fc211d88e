package com.quanoria.app.uv.downloader.support.rtmp2;

/**
 * <p>
 * RTMP URI.
 * </p>
 */
public final class RtmpUri {

    public final String protocol;
    public final String host;
    public final int    port;
    public final String appName;
    public final String instance;
    public final String scope;
    public final String parameters;

    /**
     * <p>
     * Parses RTMP uri string.
     * </p>
     * <code>
     * String uri = "rtmp://localhost/app/streamName"; // or any other rtmp uri<br/>
     * RtmpUri url = RtmpUri.parse(uri); // parse string and create RtmpUri instance.<br/>
     * System.out.println("protocol:" + url.protocol);<br/>
     * System.out.println("host:" + url.host);<br/>
     * System.out.println("port:" + url.port);<br/>
     * System.out.println("appName:" + url.appName);<br/>
     * System.out.println("instance:" + url.instance);<br/>
     * </code>
     * 
     * @param url
     *            the RTMP URL to parse
     * @return the resulting RtmpUri
     */
    public static RtmpUri parse(String url) {
        String protocol, host = null, appName = null;
        int port = 0;

        String instance = null, scope = null, parameters = null;

        final int paramsPosition = url.indexOf('?');
        if (paramsPosition >= 0) {
            parameters = url.substring(paramsPosition + 1);
            url = url.substring(/* start */ 0, paramsPosition);
        }
        // protocol://host[:port]/appName/instance/scope
        // (appName: any string, mandatory part)
        // (instance: any string, optional part)
        // (scope: any string, optional part)
        try {
            // Without ':' curPos is -1. The substring call then throws, and the catch turns that
            // into IllegalArgumentException.
            int curPos = url.indexOf(':');
            protocol = url.substring(/* start */ 0, /* end */ curPos);
            curPos++;
            // A host is read only after "//". It ends at the first ':' or '/', and if neither
            // follows, nextPos is -1 and parsing fails.
            if (url.charAt(curPos) == '/' && url.charAt(curPos + 1) == '/') {
                final int nextPos1 = url.indexOf(':', curPos + 2);
                final int nextPos2 = url.indexOf('/', curPos + 2);
                final int nextPos = nextPos1 < 0 ? nextPos2 : nextPos2 < 0
                        ? nextPos1
                        : Math.min(nextPos1, nextPos2);
                host = url.substring(/* start */ curPos + 2, /* end */ nextPos);
                curPos = nextPos;
            }
            if (url.charAt(curPos) == ':') {
                final int nextPos = url.indexOf('/', curPos + 1);
                final String portText = url.substring(/* start */ curPos + 1,
                        /* end */ nextPos);
                port = Integer.parseInt(portText);
                curPos = nextPos;
            }
            url = url.substring(/* start */ curPos);
            // E.g. "/app/inst/a/b" gives appName "app", instance "inst" and scope "/a/b". The
            // scope keeps its leading slash, which getPath and toString rely on.
            if (url.startsWith("/")) {
                int nextPos = url.indexOf('/', 1);
                if (nextPos >= 0) {
                    appName = url.substring(1, nextPos);
                    nextPos = url.indexOf('/', nextPos + 1);
                    if (nextPos >= 0) {
                        // 2 + appName.length() skips the leading '/' and the '/' after appName.
                        instance = url.substring(2 + appName.length(),
                                /* end */ nextPos);
                        scope = url.substring(/* start */ nextPos);
                    } else {
                        instance = url.substring(
                                /* start */2 + appName.length());
                    }
                } else {
                    appName = url.substring(1);
                }
            } else {
                // Without "//host", e.g. "rtmp:app", the rest becomes the app name and the host
                // later defaults to localhost.
                appName = url;
            }
        } catch (final Exception e) {
            // Only failures inside the try are converted. A null url fails earlier, with a
            // NullPointerException from indexOf.
            throw new IllegalArgumentException(
                    "Parameter url has wrong format. Please use: 'protocol:[//host][:port]/app/[instance[/scope]][?parameters]' format");
        }

        // The constructor fills in defaults: port 0 becomes 1935 and a null host becomes
        // localhost.
        return new RtmpUri(protocol, host, port, appName, instance, scope,
                parameters);
    }

    /**
     * <p>
     * Constructs an RTMP Uri using default port 1935.
     * </p>
     * 
     * @param protocol
     *            protocol
     * @param host
     *            hostname
     * @param appName
     *            application path
     */
    public RtmpUri(final String protocol, final String host,
            final String appName) {
        // Port 0 makes the main constructor use 1935.
        this(protocol, host, /* port */ 0, appName);
    }

    /**
     * <p>
     * Constructs an RTMP Uri.
     * </p>
     * 
     * @param protocol
     *            protocol
     * @param host
     *            hostname
     * @param port
     *            port number. Use default value 1935 if port is negative or 0.
     * @param appName
     *            application path
     */
    public RtmpUri(final String protocol, final String host, final int port,
            final String appName) {
        this(protocol, host, port, appName, /* instance */ null,
                /* scope */ null, /* parameters */ null);
    }

    /**
     * <p>
     * Basic constructor.
     * </p>
     * 
     * @param protocol
     *            protocol
     * @param host
     *            hostname
     * @param port
     *            port number. Use default value 1935 if port is negative or 0.
     * @param appName
     *            application path
     * @param instance
     *            name of instance
     * @param scope
     *            scope
     * @param parameters
     *            connect parameters
     */
    public RtmpUri(final String protocol, final String host,
            final int port, final String appName, final String instance,
            final String scope, final String parameters) {
        // Protocol is the only required value. A null host becomes "localhost" and a null appName
        // becomes "".
        if (protocol == null) {
            throw new IllegalArgumentException("Protocol value is null");
        }
        this.protocol = protocol;

        this.host = host == null ? "localhost" : host;

        // E.g. -1 or 0 becomes 1935, so port is always positive after construction.
        this.port = port <= 0 ? 1935 : port;
        this.appName = appName == null ? "" : appName;
        this.instance = instance;
        this.scope = scope;
        this.parameters = parameters;
    }

    /**
     * <p>
     * Full path specified by this RTMP Uri.
     * </p>
     * 
     * @return full path string
     */
    public String getPath() {
        // E.g. app "live", instance "cam" and scope "/hd" give "live/cam/hd". The scope is added
        // only together with an instance.
        final StringBuffer sb = new StringBuffer(128);
        sb.append(this.appName);
        if (this.instance != null) {
            sb.append("/").append(this.instance);
            if (this.scope != null) {
                sb.append(this.scope);
            }
        }
        if (this.parameters != null) {
            sb.append("?").append(this.parameters);
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return this.protocol.toLowerCase(java.util.Locale.ROOT).hashCode() + this.port;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RtmpUri)) {
            return false;
        }
        final RtmpUri o = (RtmpUri) obj;

        // Text parts are compared ignoring case. Parameters are not compared, so URIs that differ
        // only in their query are equal.
        if (!this.protocol.equalsIgnoreCase(o.protocol)) {
            return false;
        }
        if (!this.host.equalsIgnoreCase(o.host)) {
            return false;
        }
        if (this.port != o.port) {
            return false;
        }
        if (!this.appName.equalsIgnoreCase(o.appName)) {
            return false;
        }

        if (this.instance == null) {
            if (o.instance != null) {
                return false;
            }
        } else if (!this.instance.equalsIgnoreCase(o.instance)) {
            return false;
        }

        if (this.scope == null) {
            if (o.scope != null) {
                return false;
            }
        } else if (!this.scope.equalsIgnoreCase(o.scope)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        final StringBuffer text = new StringBuffer(128);
        text.append(this.protocol).append(":");
        // host is never null and port is always positive after construction, so "//host:port" is
        // always written.
        if (this.host != null) {
            text.append("//").append(this.host);
        }
        if (this.port > 0) {
            text.append(":").append(this.port);
        }
        text.append("/").append(this.appName);

        if (this.instance != null) {
            text.append("/").append(this.instance);
            if (this.scope != null) {
                text.append(this.scope);
            }
        }

        if (this.parameters != null) {
            text.append("?").append(this.parameters);
        }

        return text.toString();
    }

}
