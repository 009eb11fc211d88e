/*
 * Implements OutputHandler so that every method does nothing: void methods have empty bodies, the
 * name, meter and connection getters return null, and the buffer, stream time and chunk size
 * queries return 0 for any argument. Writes, sends, stream controls and resets are accepted and
 * dropped, so no output is produced and no state changes. A caller reading results from this
 * handler must be ready for null and zero values.
 */
package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.protocol.ObjectEncoding;
import com.quanoria.protocol.ProtocolLayerInfo;
import com.quanoria.io.meter.Meter;
import com.quanoria.protocol.rtmp.ChannelListener;
import com.quanoria.protocol.rtmp.MessageQueue;
import com.quanoria.protocol.rtmp.NullListener;
import com.quanoria.protocol.rtmp.OutputHandler;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.stream.MediaData;

import java.io.IOException;
import java.util.Map;

/**
 * Not final, so a subclass can override only the calls it cares about and keep the empty behaviour
 * for the rest.
 */
public class NoOpHandler implements OutputHandler {

    /**
     * Created once when the class loads and shared by every user of the constant; setListener does
     * not store its argument, so this handler never calls any listener.
     */
    public static final ChannelListener NOOP = new NullListener();

    /** {@inheritDoc} */
    @Override
    public void setListener(final ChannelListener notifier) {
    }

    /** {@inheritDoc} */
    @Override
    public void write(final MessageQueue oq) throws IOException {
    }

    /** {@inheritDoc} */
    @Override
    public void connect(final boolean disconnect, final Map<String, Object> callArgs) {
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        // Null rather than an empty string, so code that formats or compares the name needs a null
        // check first.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Meter session() {
        // No meter is kept, so dereferencing this result throws NullPointerException.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public ProtocolLayerInfo connection() {
        // No connection details exist, so this is null as well.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public int getBufferLength(final int streamId) {
        // Zero for any stream id, including ids never opened, since no per-stream state is held.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int getBufferTime(final int streamId) {
        // Zero for any stream id, for the same reason.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int getStreamTime(final int streamId) {
        // Zero for any stream id, for the same reason.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public int getChunkSize() {
        // Stays 0 even after setChunkSize, because setChunkSize discards its value; a divisor
        // taken from here would be zero.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void setChunkSize(final int value) {
    }

    /** {@inheritDoc} */
    @Override
    public void setClientTime(final long clientTime) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendUserControl(final UserControlMessage msg) {
    }

    /** {@inheritDoc} */
    @Override
    public void openStream(int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void closeStream(int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendAudio(final int kind, int streamId, final MediaData chunk) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendVideo(final int kind, int streamId, final MediaData chunk) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendData(final int kind, int streamId,final MediaData chunk) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendCommand(final int call, final int kind, final CommandMessage message) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendResponse(final int callId, final int kind, final CommandMessage message) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendSharedObject(final SharedObjectMessage message) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendCommand(final int call, final int kind, final CommandMessage message, final ObjectEncoding encodingFlags) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendSharedObject(final SharedObjectMessage message, final ObjectEncoding encodingFlags) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendResponse(final int call, final int kind, final CommandMessage message, final ObjectEncoding encodingFlags) {
    }

    /** {@inheritDoc} */
    @Override
    public void sendRaw(final int id, final int size, final byte kind, final ByteSlice payload) {
    }

    /** {@inheritDoc} */
    @Override
    public void deleteStream(final int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void reset() {
    }

    /** {@inheritDoc} */
    @Override
    public void releaseChannel(final int channelId) {
    }

    /** {@inheritDoc} */
    @Override
    public void pauseStream(final int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void resumeStream(final int streamId) {
    }

    /** {@inheritDoc} */
    @Override
    public void writeBytes(byte[] data) {
        
    }

}
