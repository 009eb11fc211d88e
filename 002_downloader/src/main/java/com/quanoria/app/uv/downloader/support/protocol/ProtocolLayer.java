/*
 * Interface for one session's protocol layer. It covers connecting over a Connection, the
 * handshake, and session settings such as chunk size, acknowledgement window and peer bandwidth.
 * It also covers sending control, media, command, shared-object and raw messages. Listeners are
 * registered with addListener, and getStats returns a TrafficStats snapshot.
 */
package com.quanoria.app.uv.downloader.support.protocol;

import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.e.Connection;
import com.quanoria.app.uv.downloader.support.e.Counter;
import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;

import java.io.IOException;

/**
 * Operations of one protocol layer. Only connect and performHandshake declare IOException, so the send and
 * set methods report no checked failure to the caller.
 */
public interface ProtocolLayer {

    void addListener(final ProtocolListener listener);

    void connect(final Connection connection) throws IOException;

    void performHandshake(final boolean complex) throws IOException;

    String getName();

    Counter getStatus();

    TrafficStats getStats();

    void setChunkSize(final int chunkSize);

    void sendAcknowledgement(final long bytesRead);

    void sendStatus(final UserControlMessage statusInfo);

    void setWindowAckSize(final int value);

    void setPeerBandwidth(final int value);

    void sendMedia(final int streamId, final int timestamp, final MediaData chunk);

    void sendAudio(final int streamId, final int timestamp, final MediaData chunk);

    void sendVideo(final int streamId, final int timestamp, final MediaData chunk);

    void sendCommand(final CommandMessage command);

    void sendNotify(final SharedObjectMessage notification);

    void sendInvoke(final int streamId, final int timestamp, final CommandMessage invocation);

    /**
     * The WithReply and call variants take an ObjectEncoding in addition to what sendInvoke or
     * sendNotify take.
     */
    void sendInvokeWithReply(final int streamId, final int timestamp, final CommandMessage invocation, final ObjectEncoding encoding);

    void sendNotifyWithReply(final SharedObjectMessage notification, final ObjectEncoding encoding);

    void sendCall(final int streamId, final int timestamp, final CommandMessage call, final ObjectEncoding encoding);

    /**
     * Takes the message type byte and the body as a ByteSlice, with no further encoding step.
     */
    void sendRaw(final int streamId, final int timestamp, final byte dataType, final ByteSlice buffer);

    void setAckWindow(final int value);

    void close();

    void setStreamId(final int streamId);

    void setMode(final int peerId);

    void setStreamBuffer(final byte[] value);
}
