package com.quanoria.app.uv.downloader.support.client;

import java.util.List;
import java.util.Map;

/**
 * User notifications for a connection or stream. EventAdapter skips the byte-count and bandwidth
 * calls when the connection has no callback set.
 */
public interface ConnectionCallback {

    /**
     * Notifies user callback for status dispatching.
     *
     * @param info status code
     */
    public void onStatus(String info);

    /**
     * Notifies user callback for error dispatching.
     *
     * @param message Message.
     * @param error Error.
     */
    public void onError(String message, Exception error);

    /**
     * Notifies user callback for result dispatching.
     *
     * @param args arguments received by connect
     */
    public void onResult(Map args);

    /**
     * Notifies user callback for network bytes counter.
     *
     * @param received Number of bytes received.
     */
    public void onBytesRead(long received);

    /**
     * Notifies user callback about meta data.
     *
     * @param params Properties.
     */
    public void onMetaData(Map params);

    /**
     * Notifies user callback when property is changed.
     *
     * @param params Properties.
     */
    public void onProperties(Map params);

    /**
     * Notifies user callback about client bandwidth change.
     *
     * @param kbits Client bandwidth.
     */
    public void onClientBandwidth(int kbits);

    /**
     * Notifies user callback about server bandwidth change.
     *
     * @param kbits Server bandwidth.
     */
    public void onServerBandwidth(int kbits);

    /**
     * Notifies user callback about a shared object.
     *
     * @param sharedObject Shared object.
     */
    public void onSharedObject(Map sharedObject);

    /**
     * Notifies user callback about playlist change.
     *
     * @param playlist New playlist.
     */
    public void onPlaylist(List playlist);

}
