package com.quanoria.protocol.rtmp;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.stream.MediaData;

/**
 * Receives the messages of one direction of a chunk stream, one callback per message type, as
 * SharedObjectCodec.readValue decodes them, and the reader's own reports.
 */
public interface ChannelListener {

    /** Type 1. */
    void onChunkSize(int timestamp, int chunkSize);

    /** Type 2, the chunk stream id whose message is dropped. */
    void onAbort(int timestamp, int channelId);

    /** Type 3. */
    void onAcknowledgement(int timestamp, long sequence);

    /** Type 4. */
    void onUserControl(int timestamp, UserControlMessage message);

    /** Type 5. */
    void onWindowAcknowledgementSize(int timestamp, int size);

    /** Type 6. */
    void onPeerBandwidth(int timestamp, int bandwidth);

    /** Type 8. */
    void onAudio(int timestamp, int streamId, MediaData data);

    /** Type 9. */
    void onVideo(int timestamp, int streamId, MediaData data);

    /** Type 15. */
    void onAmf3Data(int timestamp, int streamId, CommandMessage data);

    /** Type 16. */
    void onAmf3SharedObject(int timestamp, SharedObjectMessage message);

    /** Type 17. */
    void onAmf3Command(int timestamp, int streamId, CommandMessage command);

    /** Type 18. */
    void onData(int timestamp, int streamId, CommandMessage data);

    /** Type 19. */
    void onSharedObject(int timestamp, SharedObjectMessage message);

    /** Type 20. */
    void onCommand(int timestamp, int streamId, CommandMessage command);

    /** Type 22. */
    void onAggregate(int timestamp, int streamId, MediaData data);

    /** A message that could not be decoded: its type byte followed by its body. */
    void onDiscarded(int timestamp, int typeId, int streamId, byte[] data, Exception e);

    /** The header of every chunk read. */
    void logHeader(ChunkHeader header);

    void onError(String message, Exception e);

    void log(String message, Object first, Object second);

    void log(int level, String message, Throwable e);
}
