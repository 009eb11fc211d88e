/*
 * Turns protocol callbacks into calls on the owner. Media chunks go to the per-stream
 * ConnectionStatistics that findStream returns. Invocations go to handleInvoke, whose target is
 * either the connect context's attachment or the stream's client object. Byte counts and bandwidth
 * values go to connectCallback whenever one is set. Close and failure events go to dispatchClose
 * or fail.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.protocol.ConnectParams;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolListenerAdapter;
import com.quanoria.stream.MediaData;
import java.util.Arrays;

/**
 * Routes protocol events to the owning NetConnection; it keeps no state besides the owner.
 */
final class EventAdapter extends ProtocolListenerAdapter {

    /**
     * Every callback reads and acts only through this reference.
     */
    final NetConnection owner;

    public EventAdapter(NetConnection owner) {
        this.owner = owner;
    }

    /**
     * Chunk headers are accepted and ignored.
     */
    @Override
    public void onControl(final ChunkHeader header) {
    }

    @Override
    public void onMedia(final int channelId, final int streamId, final MediaData chunk) {
        // Each of the three media callbacks looks up the stream by id and hands the chunk to a
        // different recorder: onMedia to recordIn, onAudio to recordOut, onVideo to recordDrop.
        // Each relies on findStream returning an info whose handler is set.
        owner.findStream(streamId, false, chunk).handler.recordIn(chunk);
    }

    @Override
    public void onAudio(final int channelId, final int streamId, final MediaData chunk) {
        owner.findStream(streamId, false, chunk).handler.recordOut(chunk);
    }

    @Override
    public void onVideo(final int channelId, final int streamId, final MediaData chunk) {
        owner.findStream(streamId, false, chunk).handler.recordDrop(chunk);
    }

    @Override
    public void onBytesWritten(final int channelId, final int num) {
        // The int count widens to long for onBytesRead. The callback step is skipped when no
        // connect callback is registered.
        owner.log(0, "onBytesRead: " + num, null);
        if (owner.connectCallback != null) {
            owner.connectCallback.onBytesRead(num);
        }
    }

    @Override
    public void onBytesRead(final int channelId, final int interval) {
        owner.log(0, "onChunkSize: " + interval, null);
        // The reader takes the server's chunk size; the same size is announced back, because the
        // table also chunks what is sent.
        owner.rtmpConnection.setStreamId(interval);
        owner.rtmpConnection.setChunkSize(interval);
    }

    @Override
    public void onAck(final int channelId, final int kbits) {
        // The value passed to onAck is reported to the callback as client bandwidth in kbits.
        owner.log(0, "onClientBandwidth: " + kbits, null);
        if (owner.connectCallback != null) {
            owner.connectCallback.onClientBandwidth(kbits);
        }
    }

    @Override
    public void onInvoke(final int channelId, final int operationId, final CommandMessage invocation) {
        // channelId and operationId are not used. Every such invocation is handled with id 0
        // against the connect context's attachment.
        owner.handleInvoke(0, owner.connectContext.getAttachment(), invocation);
    }

    @Override
    public void onNotify(final int unused, final SharedObjectMessage message) {
        owner.routeSharedObjectMessage(message);
    }

    @Override
    public void onNotifyReply(final int unused, final SharedObjectMessage message) {
        owner.routeSharedObjectMessage(message);
    }

    @Override
    public void onCommand(final int channelId, final int streamId, final CommandMessage invocation) {
        StreamInfo info = owner.findStream(streamId, false, null);
        // The stream's metadata is recorded here, on the reader thread like the media, so that its
        // script tag keeps its place among them.
        if (!info.closed && "onMetaData".equals(invocation.name)) {
            info.handler.recordSample(invocation);
        }
        // Unlike the metadata step, this call runs even when the stream is closed, so the stream's
        // client object still receives the invocation.
        owner.handleInvoke(streamId, info.stream.getClientObject(), invocation);
    }

    @Override
    public void onCallError(final int channelId, final int operationId, final CommandMessage invocation) {
        // Errors keep their operationId but always target the connection's attachment, even for a
        // non-zero id, unlike onCallResult.
        owner.handleInvoke(operationId, owner.connectContext.getAttachment(), invocation);
    }

    @Override
    public void onCallResult(final int channelId, final int operationId, final CommandMessage invocation) {
        // Id 0 marks a connection-level result. Any other id is treated as a stream id, and the
        // result goes to that stream's client object.
        if (operationId == 0) {
            owner.handleInvoke(operationId, owner.connectContext.getAttachment(), invocation);
        } else {
            StreamInfo info = owner.findStream(operationId, false, null);
            owner.handleInvoke(operationId, info.stream.getClientObject(), invocation);
        }
    }

    @Override
    public void onStatus(final int channelId, final UserControlMessage statusInfo) {
        switch (statusInfo.eventType) {
            case UserControlMessage.STREAM_BEGIN: { // start
                // value1 carries the stream id. Ids of 0 or below are ignored, so no handler is
                // started for the connection itself.
                final int streamId = statusInfo.value1;
                if (streamId > 0) {
                    StreamInfo info = owner.findStream(streamId, false, statusInfo);
                    if (!info.closed) {
                        info.handler.start();
                    }
                }
                break;
            }
            case UserControlMessage.STREAM_EOF: { // stopped
                final int streamId = statusInfo.value1;
                if (streamId > 0) {
                    StreamInfo info = owner.findStream(streamId, false, null);
                    if (!info.closed) {
                        info.handler.stop();
                    }
                }
                break;
            }
            case 4: { // reset
                final int streamId = statusInfo.value1;
                if (streamId > 0) {
                    StreamInfo info = owner.findStream(streamId, false, null);
                    if (!info.closed) {
                        info.handler.reset();
                    }
                }
                break;
            }
            case UserControlMessage.PING_REQUEST: { // ping == pong
                // The int cast keeps the low 32 bits of the millisecond clock, so the value wraps
                // about every 49.7 days (2^32 ms).
                final int timestamp = (int) (System.currentTimeMillis() & 0xffffffff); // get the lowest of ms and put it back as 'ts'
                // The reply carries the local clock value, not any value from the request; the two
                // remaining fields are -1.
                final UserControlMessage ping = new UserControlMessage(UserControlMessage.PING_RESPONSE, timestamp, -1, -1);
                owner.sendPing(ping);
                break;
            }
            default:
                // Event types with no case above are only logged.
                owner.log(0, "onPing: " + statusInfo, null);
        }
    }

    @Override
    public void onPing(final int channelId, final int interval) {
        // The value passed to onPing is reported to the callback as server bandwidth.
        owner.log(0, "onServerBandwidth: " + interval, null);
        if (owner.connectCallback != null) {
            owner.connectCallback.onServerBandwidth(interval);
        }
    }

    @Override
    public void onRawError(final int channelId, final int packetType, final int packetLength, final byte[] packet, final Exception rootCause) {
        // Logged at level 3 with the raw bytes printed as a decimal list by Arrays.toString; a
        // null packet prints as "null".
        owner.log(3, "Unknown message: " + packetType + " " + Arrays.toString(packet), rootCause);
    }

    @Override
    public void onInfo(final String message) {
        // Informational close notices and warnings (below) take the same path: a Closed status
        // built from the message goes to dispatchClose with true.
        owner.dispatchClose(owner.connectCallback, ConnectParams.buildStatus("NetConnection.Connect.Closed", message), true);
    }

    @Override
    public void onFailure(final String errorType, final Exception rootCause) {
        owner.fail(owner.connectCallback, errorType, rootCause);
    }

    @Override
    public void onWarning(final String message) {
        owner.dispatchClose(owner.connectCallback, ConnectParams.buildStatus("NetConnection.Connect.Closed", message), true);
    }

}
