package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.client.ClientAdapter;
import com.quanoria.app.uv.downloader.support.client.ClientHandler;
import com.quanoria.stream.MediaData;

import java.util.Map;

/**
 * Client side NetStream of an {@link RtmpConnection}. The stream is created on the server at
 * construction; its events come back through a ForwardingSessionHandler.
 */
public class ClientSession extends ClientAdapter {

    private final ClientHandler handler;

    /**
     * Counters of the audio (in) and video (out) chunks recorded while playing.
     */
    final PacketCounter inCounter;
    final PacketCounter outCounter;

    /**
     * Set by play; frame handlers drop frames while it is false.
     */
    boolean active = false;

    /**
     * Sends createStream; the stream id arrives later, and play waits for it.
     */
    public ClientSession(final NetConnection connection) {
        this.handler = ((RtmpConnection) connection).getHandler();
        this.inCounter = new PacketCounter(this);
        this.outCounter = new PacketCounter(this);

        this.handler.createStream(connection, this, new ForwardingSessionHandler(this));
    }

    /**
     * Plays into the given statistics. Blocks until the server has created the stream (at most 30
     * s). A single Object[] argument is spread as the play arguments (name, start, length).
     */
    @Override
    public void play(final ConnectionStatistics stats, final Object... args) {
        final Object[] params = ((args.length == 1) && (args[0] instanceof Object[])) ? (Object[]) args[0] : args;

        this.active = true;
        this.handler.play(this, new DelegatingStream(this, stats), params);
    }

    void dispatchFrame(final MediaData frame) {
        write(frame);
    }

    /**
     * Sends a chunk of FLV data on the published stream.
     */
    void write(final MediaData chunk) {
        this.handler.sendData(this, chunk);
    }

    // Events of the stream, from ForwardingSessionHandler

    void handleError(final String message, final Exception error) {
        notifyFailure(message, error);
    }

    void handleStatus(final String message) {
        notifyInfo(message);
    }

    /**
     * The server's onStatus.
     */
    void handleMetaData(final Map status) {
        notifyNetStatus(status);
    }

    /**
     * The server's onMetaData (EventAdapter has recorded it as script data).
     */
    void handleProperties(final Map metaData) {
        notifyMetaData(metaData);
    }

    /**
     * The server's onPlayStatus.
     */
    void handleResult(final Map status) {
        notifyStatus(status);
    }

    /**
     * The server's onCuePoint.
     */
    void handleSharedObject(final Map cuePoint) {
        notifyProperties(cuePoint);
    }
}
