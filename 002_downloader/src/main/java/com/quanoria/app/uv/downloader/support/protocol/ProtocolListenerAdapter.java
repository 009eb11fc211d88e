/*
 * Implements every ProtocolListener method as a no-op, so a subclass overrides only what it needs.
 * AmfCodec.toObject decodes with a fresh instance, which discards any callbacks raised during that
 * decode.
 */
package com.quanoria.app.uv.downloader.support.protocol;

import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.stream.MediaData;

public class ProtocolListenerAdapter implements ProtocolListener {
    /*
     * CONSTRUCTORS
     */
    public ProtocolListenerAdapter() {
        super();
    }

    /*
     * PUBLIC
     */
    public void onControl(final ChunkHeader h) {
    }

    public void onBytesRead(int channel, int value) {
    }

    public void onBytesWritten(int channel, int value) {
    }

    public void onStatus(int channel, UserControlMessage info) {
    }

    public void onPing(int channel, int value) {
    }

    public void onAck(int channel, int sequence) {
    }

    public void onMedia(int channel, int timestamp, MediaData chunk) {
    }

    public void onAudio(int channel, int timestamp, MediaData chunk) {
    }

    public void onVideo(int channel, int timestamp, MediaData chunk) {
    }

    public void onCommand(int channel, int timestamp, CommandMessage command) {
    }

    public void onNotify(int channelId, SharedObjectMessage notification) {
    }

    public void onInvoke(int channel, int timestamp, CommandMessage invocation) {
    }

    public void onCallResult(int channel, int timestamp, CommandMessage call) {
    }

    public void onCallError(int channel, int timestamp, CommandMessage call) {
    }

    public void onNotifyReply(int channelId, SharedObjectMessage notification) {
    }

    /**
     * Without an override, messages that StreamReader could not decode are dropped here unseen.
     */
    public void onRawError(int length, int type, int channel, byte[] buffer, Exception ex) {
    }

    public void onInfo(String message) {
    }

    /**
     * StreamReader reports read and write failures here; without an override they go nowhere.
     */
    public void onFailure(String message, Exception error) {
    }

    public void onWarning(String message) {
    }
}
