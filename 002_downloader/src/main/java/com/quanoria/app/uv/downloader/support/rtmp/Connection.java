package com.quanoria.app.uv.downloader.support.rtmp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the underlying connections; by default it is not connected.
 */
class Connection {

	final HttpTunnelConnection owner;
	
	public Connection(HttpTunnelConnection owner){
		this.owner = owner;
	}
	
    /**
     * @return local hostname or an empty string
     */
    public String getLocalHost() {
        return "";
    }

    /**
     * @return local port number or -1
     */
    public int getLocalPort() {
        return -1;
    }

    /**
     * @return remote hostname or an empty string
     */
    public String getHost() {
        return "";
    }

    /**
     * @return remote port number or -1
     */
    public int getPort() {
        return -1;
    }

    /**
     * Returns an input stream of the connection.
     * 
     * @return          an input stream of the connection or null
     * @throws IOException  if unable to establish connection
     */
    public InputStream getInputStream() throws IOException {
        return null;
    }

    /**
     * Returns an output stream of the connection.
     * 
     * @return          an output stream of the connection or null
     * @throws IOException  if unable to establish connection
     */
    public OutputStream getOutputStream() throws IOException {
        return null;
    }

    /**
     * Closes this connection.
     */
    public void close() {
    }

 }
