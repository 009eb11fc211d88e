package com.quanoria.protocol.rtmp;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.stream.MediaData;

/**
 * A ChannelListener that ignores everything.
 */
public class NullListener implements ChannelListener {

    public void onChunkSize(final int timestamp, final int chunkSize) {}

    public void onAbort(final int timestamp, final int channelId) {}

    public void onAcknowledgement(final int timestamp, final long sequence) {}

    public void onUserControl(final int timestamp, final UserControlMessage message) {}

    public void onWindowAcknowledgementSize(final int timestamp, final int size) {}

    public void onPeerBandwidth(final int timestamp, final int bandwidth) {}

    public void onAudio(final int timestamp, final int streamId, final MediaData data) {}

    public void onVideo(final int timestamp, final int streamId, final MediaData data) {}

    public void onAmf3Data(final int timestamp, final int streamId, final CommandMessage data) {}

    public void onAmf3SharedObject(final int timestamp, final SharedObjectMessage message) {}

    public void onAmf3Command(final int timestamp, final int streamId, final CommandMessage command) {}

    public void onData(final int timestamp, final int streamId, final CommandMessage data) {}

    public void onSharedObject(final int timestamp, final SharedObjectMessage message) {}

    public void onCommand(final int timestamp, final int streamId, final CommandMessage command) {}

    public void onAggregate(final int timestamp, final int streamId, final MediaData data) {}

    public void onDiscarded(final int timestamp, final int typeId, final int streamId, final byte[] data, final Exception e) {}

    public void logHeader(final ChunkHeader header) {}

    public void onError(final String message, final Exception e) {}

    public void log(final String message, final Object first, final Object second) {}

    public void log(final int level, final String message, final Throwable e) {}
}
