package com.quanoria.app.uv.downloader.support.e;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Connection interface abstracts the underlying RTMP connection.
 */
public interface Connection {

    /**
     * Returns the host of the RTMP server.
     * 
     * @return host name 
     */
    String getHostName2();

    /**
     * Returns scheme used for connection (rtmp, rtmpt, rtmps or rtmpe).   
     * 
     * @return scheme 
     */
    String getScheme();

    /**
     * Returns the port number of the RTMP server.
     * 
     * @return port number 
     */
    int getPort();

    /**
     * Returns the application name.
     * 
     * @return application name 
     */
    String getAppName();

    /**
     * Returns the timeout.
     * 
     * @return timeout value
     */
    int getTimeout();

    /**
     * Returns the header counter.
     * 
     * @return header counter 
     */
    Counter getHeader();

    /** Returns the connection parameters. */
    Map getParams();

    /**
     * Connects to the RTMP server.
     * 
     * @param  listener 
     * @throws IOException on an I/O error 
     */
    void connect(final StreamListener listener) throws IOException;

    /**
     * Closes the connection.
     */
    void close();

    /**
     * Returns the input stream.
     * 
     * @return input stream 
     */
    InputStream getInput();

    /**
     * Returns the output stream.
     * 
     * @return output stream 
     */
    OutputStream getOutput();

    /**
     * Flushes the connection.
     */
    void flush();
}
