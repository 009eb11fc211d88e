/*
 * Callbacks for events from a protocol connection: control headers, byte counts, status, media,
 * commands, shared objects, decoding errors and log messages. StreamReader calls onControl,
 * onRawError, onInfo, onWarning and onFailure directly. It also passes the listener to
 * SharedObjectCodec.readValue for decoded messages.
 */
package com.quanoria.app.uv.downloader.support.protocol;

import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.stream.MediaData;

public interface ProtocolListener {

    /**
     * StreamReader calls this with the header of each complete incoming chunk, before the chunk is
     * assembled into a message.
     */
    void onControl(final ChunkHeader h);

    void onBytesRead(final int channel, final int value);

    void onBytesWritten(final int channel, final int value);

    void onStatus(final int channel, final UserControlMessage info);

    void onPing(final int channel, final int value);

    void onAck(final int channel, final int sequence);

    void onMedia(final int channel, final int timestamp, final MediaData chunk);

    void onAudio(final int channel, final int timestamp, final MediaData chunk);

    void onVideo(final int channel, final int timestamp, final MediaData chunk);

    void onCommand(final int channelId, final int timestamp, final CommandMessage command);

    void onNotify(final int channelId, final SharedObjectMessage notification);

    void onInvoke(final int channelId, final int timestamp, final CommandMessage invocation);

    void onCallResult(final int channel, final int timestamp, final CommandMessage call);

    void onCallError(final int channel, final int timestamp, final CommandMessage call);

    void onNotifyReply(final int channelId, final SharedObjectMessage notification);

    /**
     * StreamReader passes the message timestamp as the first argument and a buffer that starts
     * with the type id.
     */
    void onRawError(final int length, final int type, final int channel, final byte[] buffer, final Exception ex);

    void onInfo(final String message);

    void onFailure(final String message, final Exception error);

    void onWarning(final String message);
}
