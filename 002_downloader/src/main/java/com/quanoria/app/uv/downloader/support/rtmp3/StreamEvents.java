package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Map;

/**
 * NetStream event listener.
 */
public interface StreamEvents {

    /**
     * Called when an error occurs.
     * 
     * @param stream NetStream object 
     * @param eventType 
     * @param exception 
     */
    void onFailure(NetStream stream, String eventType, Exception exception);

    /**
     * Notifies of NetStream status.
     * 
     * @param stream     NetStream object 
     * @param eventType  event type 
     */
    void onInfo(NetStream stream, String eventType);

    /**
     * Notifies of stream metadata.
     * 
     * @param stream NetStream object 
     * @param obj
     */
    void onMetaData(NetStream stream, Map obj);

    /**
     * Notifies of play status.
     * 
     * @param stream NetStream object
     * @param obj 
     */
    void onStatus(NetStream stream, Map obj);

    /**
     * Notifies of a cue point.
     * 
     * @param stream
     * @param obj
     */
    void onProperties(NetStream stream, Map obj);

    /**
     * Notifies of a net status sent by the server (onStatus: NetStream.Play.Start, Play.Stop...).
     * 
     * @param stream NetStream object
     * @param rvalue the status (code, level, description)
     */
    void onNetStatus(NetStream stream, Map rvalue);
}
