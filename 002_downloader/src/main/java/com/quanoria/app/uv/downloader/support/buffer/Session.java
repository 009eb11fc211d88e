package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.encode.DefaultChunkTracker;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.b.a.b.blocks.ByteBlock;
import com.quanoria.b.a.b.blocks.IntBlock;
import com.quanoria.b.a.b.blocks.StreamBlock;
import com.quanoria.b.a.b.blocks.MessageHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.app.uv.downloader.support.d.MessageType;
import com.quanoria.app.uv.downloader.support.e.ByteCountListener;
import com.quanoria.app.uv.downloader.support.e.Connection;
import com.quanoria.app.uv.downloader.support.e.Counter;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolLayer;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolListener;
import com.quanoria.app.uv.downloader.support.protocol.TrafficStats;
import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.b.a.b.handshake.HandshakeRunner;
import com.quanoria.amf.refs.ReferenceRegistry;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;
import java.io.IOException;

/**
 * Builds chunk headers for outgoing messages and queues the chunks on an OutboundQueue. Stream 0
 * takes its channel ids from channelIds, and other streams get computed ids.
 */
public final class Session implements ProtocolLayer {

  private static final int BUFFER_SIZE = 4 * 1024;
  private static final int FORMAT_FULL = 0;
  private static final int FORMAT_SAME_STREAM = 1;
  private static final int FORMAT_TIME_DELTA = 2;
  private static final int FORMAT_CONTINUE = 3;

  /**
   * Index 0 carries control messages and index 1 commands and notifies. channelFor indexes this
   * array directly for stream 0, so slot 3 needs at least four entries.
   */
  private static final int[] DEFAULT_CHANNEL_IDS = { 2, 3, 4, 5 };

  /**
   * Custom type handler.
   */
  ClassMapper typeHandler = null;

private final int[] channelIds;

  /**
   * Communication connection.
   */
  Connection connection = null;

  /**
   * Outbound chunk queue.
   */
  private StreamReader outbound = null;

  /**
   * Stateful chunks.
   */
  ChunkTracker chunks = null;

  /**
   * Protocol listener.
   */
  ProtocolListener listener = null;

  /**
   * Listens to bytes read/written changes.
   */
  private ByteCountListener byteCountListener = null;

  /**
   * Object reference table.
   */
  ReferenceTable references = null;

  /**
   * Handshake timeout.
   */
  private int handshakeTimeout = 30;

  /**
   * Idle timeout in seconds.
   */
  private int idleTimeout = 30;

  /**
   * Whether the complex handshake was performed.
   */
  private boolean complexHandshake = false;

  /**
   * Handshake result.
   */
  private MediaPacket handshake = null;

  /**
   * Reference time for command timestamps.
   */
  private long startTime = 0L;

  /**
   * First buffer EncodedChunk tries when encoding, 4096 bytes.
   */
  ByteSlice readBuffer = new ByteSlice(BUFFER_SIZE);

  public Session(final ObjectEncoding encoding, final int[] channelIds, final int ibs, final int obs) {
    super();
    this.channelIds = channelIds;
    this.chunks = new DefaultChunkTracker();
    // Sizes below 2048, including the 0 passed by the no-argument constructor, become 16 KiB.
    final int ibuffersize = (ibs < 2048) ? 16 * 1024 : ibs;
    final int obuffersize = (obs < 2048) ? 16 * 1024 : obs;

    this.outbound = new StreamReader(this, ibuffersize, obuffersize);
    // The reference table works in AMF3 mode only when the encoding is AMF3.
    this.references = new ReferenceRegistry(encoding == ObjectEncoding.AMF3);
  }

  public Session(final ObjectEncoding encoding, final int inBufferSize, final int outBufferSize) {
    this(encoding, DEFAULT_CHANNEL_IDS, inBufferSize, outBufferSize);
  }

  public Session(final int inBufferSize, final int outBufferSize) {
    this(ObjectEncoding.AMF3, DEFAULT_CHANNEL_IDS, inBufferSize, outBufferSize);
  }

  public Session() {
    this(0, 0);
  }

  /**
   * @param timeout Handshake timeout; ignored unless positive.
   */
  public void setHandshakeTimeout(final int timeout) {
    // Zero or negative keeps the current value.
    this.handshakeTimeout = (timeout > 0) ? timeout : this.handshakeTimeout;
  }

  /**
   * @param timeout Idle timeout in seconds.
   */
  public void setIdleTimeout(final int timeout) {
    // A negative value turns off the check in isTimedOut.
    this.idleTimeout = timeout;
  }

  public void setByteCountListener(final ByteCountListener listener) {
    this.byteCountListener = listener;
  }

  public void setTypeHandler(final ClassMapper customTypeHandler) {
    this.typeHandler = customTypeHandler;
  }

  public void addListener(final ProtocolListener listener) {
    this.listener = listener;
  }

  // TRANSPORT LAYER ------------------------------------------------------------

public void connect(final Connection connection) throws IOException {
    if (connection == null) {
      throw new IllegalArgumentException("Communication bean is null");
    }
    this.connection = connection;
    // Registers the current byteCountListener, so it has to be set before connecting.
    connection.getHeader().addListener(this.byteCountListener);
    connection.connect(this.outbound);
  }

  public void performHandshake(final boolean complex) throws IOException {
    // A null handshake result aborts with IOException before complexHandshake or the encryption
    // parameters change.
    this.handshake = HandshakeRunner.perform(complex,
        this.connection.getParams().get("__use_encryption__") != null, this.connection.getInput(),
        this.connection.getOutput(), this.handshakeTimeout, this.connection.getParams());

    if (this.handshake == null) {
      throw new IOException("Handshake phase failure!");
    }

    this.complexHandshake = complex;
    if (this.handshake.writer != null || this.handshake.reader != null) {
      this.connection.getParams().put("__use_encryption__", true);
      this.connection.getParams().put("__encryption_in__", this.handshake.writer);
      this.connection.getParams().put("__encryption_out__", this.handshake.reader);
    }

    this.connection.close();
    // Resets the reference so the first command's elapsed time counts from here.
    this.startTime = System.currentTimeMillis();
  }

  public String getName() {
    return this.connection == null ? null : this.connection.getHostName2();
  }

  public Counter getStatus() {
    return this.connection.getHeader();
  }

  public TrafficStats getStats() {
    final Counter c = this.getStatus();
    // A zero timestamp selects the shorter TrafficStats form.
    return (c.getTimestamp() == 0) ? new TrafficStats(c.getBytesRead(), c.getBytesWritten(), chunks.getAddCount(), chunks.getWriteCount())
        : new TrafficStats(c.getTimestamp(), c.getElapsedTime(), chunks.getAddCount(), chunks.getWriteCount(), c.getBytesRead(), c.getBytesWritten());
  }

  public void sendStatus(final UserControlMessage info) {
    // Control messages all use channelIds[0] with zero timestamp fields.
    final ChunkHeader h = this.newHeader(MessageType.USER_CONTROL, this.channelIds[0]);
    this.sendChunk(new MessageHeader(h, info));
  }

  public void setChunkSize(final int i) {
    final ChunkHeader h = this.newHeader(MessageType.SET_CHUNK_SIZE, this.channelIds[0]);
    this.sendChunk(new IntBlock(h, i));
  }

  public void sendAcknowledgement(final long bytesRead) {
    final ChunkHeader h = this.newHeader(MessageType.ACKNOWLEDGEMENT, this.channelIds[0]);
    // Narrowed to int, so values above Integer.MAX_VALUE wrap.
    this.sendChunk(new IntBlock(h, (int) bytesRead));
  }

  public void setWindowAckSize(final int i) {
    final ChunkHeader h = this.newHeader(MessageType.WINDOW_ACK_SIZE, this.channelIds[0]);
    this.sendChunk(new IntBlock(h, i));
  }

  public void setPeerBandwidth(final int i) {
    final ChunkHeader h = this.newHeader(MessageType.SET_PEER_BANDWIDTH, this.channelIds[0]);
    this.sendChunk(new IntBlock(h, i));
  }

  public void sendMedia(final int streamId, final int time, final MediaData media) {
    final int channelId = this.channelFor(streamId, 3);
    // After a complex handshake, the first media on a channel (no previous header yet) is stamped
    // with milliseconds since handshake.thirdTimestamp. This needs performHandshake to have run.
    if (this.complexHandshake && this.chunks.getPreviousHeader(channelId) == null) {
      media.timestamp = (int) (System.currentTimeMillis() - this.handshake.thirdTimestamp);
    }
    // The four-argument newHeader puts media.timestamp in the header's second field and time in
    // its last.
    final ChunkHeader h = this.newHeader(MessageType.AUDIO, channelId, time, media.timestamp);
    this.sendChunk(new StreamBlock(h, media));
  }

  public void sendAudio(final int streamId, final int time, final MediaData media) {
    final int channelId = this.channelFor(streamId, 2);
    if (this.complexHandshake && this.chunks.getPreviousHeader(channelId) == null) {
      media.timestamp = (int) (System.currentTimeMillis() - this.handshake.thirdTimestamp);
    }
    final ChunkHeader h = this.newHeader(MessageType.VIDEO, channelId, time, media.timestamp);
    this.sendChunk(new StreamBlock(h, media));
  }

  public void sendVideo(final int streamId, final int time, final MediaData media) {
    // Shares channel slot 2 with sendAudio. Type 22 (aggregate) is the type readValue hands to
    // onVideo.
    final ChunkHeader h = this.newHeader(MessageType.AGGREGATE, this.channelFor(streamId, 2), time, media.timestamp);
    this.sendChunk(new StreamBlock(h, media));
  }

  public void sendInvoke(final int streamId, final int time, final CommandMessage invoke) {
    final ChunkHeader h = this.newHeader(MessageType.AMF3_DATA, this.channelFor(streamId, 1), time);
    this.sendChunk(new BufferedChunk(this, h, invoke, ObjectEncoding.AMF3));
  }

  /**
   * Sends event as a command to channel #3 of stream #0.
   *
   * @param event
   * <code>CommandMessage</code> instance.
   */
  public void sendCommand(final CommandMessage event) {
    // elapsedSince also moves startTime forward, so each command measures from the previous one.
    final long when = this.elapsedSince(event);
    final ChunkHeader h = this.newHeader(MessageType.AMF3_COMMAND, this.channelIds[1], 0, when);
    this.sendChunk(new BufferedChunk(this, h, event, ObjectEncoding.AMF3));
  }

  /**
   * Sends event to channel #3 of stream #0.
   *
   * @param event
   * <code>SharedObjectMessage</code> instance.
   */
  public void sendNotify(final SharedObjectMessage event) {
    final ChunkHeader h = this.newHeader(MessageType.AMF3_SHARED_OBJECT, this.channelIds[1]);
    this.sendChunk(new EncodedChunk(this, h, event, ObjectEncoding.AMF3));
  }

  /**
   * Sends event to the specified stream; non-AMF0 events go as a command.
   *
   * @param streamId Stream id.
   * @param time Time.
   * @param event
   * <code>CommandMessage</code> instance.
   * @param objectEncoding AMF encoding.
   */
  public void sendInvokeWithReply(final int streamId, final int time, final CommandMessage event, final ObjectEncoding objectEncoding) {
    // Only AMF0 goes on the stream's own channel. Other encodings go through sendCommand, which
    // ignores streamId and time.
    if (objectEncoding == ObjectEncoding.AMF0) {
      final ChunkHeader h = this.newHeader(MessageType.DATA, this.channelFor(streamId, 1), time);
      this.sendChunk(new BufferedChunk(this, h, event, objectEncoding));
    }
    else {
      this.sendCommand(event);
    }
  }

  /**
   * Sends data to channel #3 of stream #0.
   *
   * @param data
   * <code>SharedObjectMessage</code> instance.
   * @param objectEncoding Object encoding: AMF0/AMF3.
   */
  public void sendNotifyWithReply(final SharedObjectMessage data, final ObjectEncoding objectEncoding) {
    if (objectEncoding == ObjectEncoding.AMF0) {
      final ChunkHeader h = this.newHeader(MessageType.SHARED_OBJECT, this.channelIds[1]);
      this.sendChunk(new EncodedChunk(this, h, data, objectEncoding));
    }
    else {
      this.sendNotify(data);
    }
  }

  /**
   * Sends event with the elapsed command time to the specified stream;
   * non-AMF0 events go as a command.
   *
   * @param streamId Stream id.
   * @param time Time.
   * @param event
   * <code>CommandMessage</code> instance.
   * @param objectEncoding AMF encoding.
   */
  public void sendCall(final int streamId, final int time, final CommandMessage event, final ObjectEncoding objectEncoding) {
    if (objectEncoding == ObjectEncoding.AMF0) {
      final long when = this.elapsedSince(event);
      final ChunkHeader h = this.newHeader(MessageType.COMMAND, this.channelFor(streamId, 1), time, when);
      this.sendChunk(new BufferedChunk(this, h, event, objectEncoding));
    }
    else {
      this.sendCommand(event);
    }
  }

  public void sendRaw(final int raw1, final int stream2, final byte b, final ByteSlice bytes) {
    // raw1 picks the channel and stream2 goes into the header's last field. sendSlice sets the
    // length.
    this.sendSlice(this.newHeader(b, this.channelFor(raw1, 1), stream2), bytes);
  }

  public void setAckWindow(final int timestamp) {
    // Drops tracked state for the stream's three channels. For stream 0 with the default ids these
    // are below 6, and DefaultChunkTracker keeps them.
    this.chunks.forget(this.channelFor(timestamp, 1));
    this.chunks.forget(this.channelFor(timestamp, 3));
    this.chunks.forget(this.channelFor(timestamp, 2));
  }

  public void close() {
    // The queue closes before the connection flushes. Once the fields are nulled, any later send
    // throws NullPointerException.
    if (this.outbound != null) {
      this.outbound.close();
    }
    if (this.connection != null) {
      this.connection.flush();
    }
    this.connection = null;
    this.outbound = null;
    this.chunks = null;
    this.listener = null;
    this.typeHandler = null;
    this.references = null;
  }

  public void setStreamId(final int streamId) {
    this.chunks.setChunkSize(streamId);
  }

  public void setMode(final int level) {
    this.chunks.setAckWindow(level);
  }

  public void setStreamBuffer(final byte[] b) {
    this.outbound.setStreamBuffer(b);
  }

  // internal use -----------------------------------------------------------

  /**
   *
   * @param messageType Message type.
   * @param channelId Channel id.
   * @return
   * <code>ChunkHeader</code> instance.
   */
  private final ChunkHeader newHeader(final byte messageType, final int channelId) {
    return new ChunkHeader(channelId, 0, 0, messageType, 0);
  }

  private ChunkHeader newHeader(final byte messageType, final int channelId, final int timestamp) {
    return new ChunkHeader(channelId, 0, 0, messageType, timestamp);
  }

  // the long value goes to the header's second field, the int value to its last
  private ChunkHeader newHeader(final byte messageType, final int channelId, final int stream, final long timestamp) {
    // The long value is narrowed to int.
    return new ChunkHeader(channelId, (int) timestamp, 0, messageType, stream);
  }

  /**
   *
   * @param chunk Chunk to send.
   */
  private void sendChunk(final ChunkSource chunk) {
    this.outbound.enqueue(chunk);
  }

  private void sendSlice(final ChunkHeader header, final ByteSlice bytes) {
    // The length field has to match the slice before the chunk is queued.
    header.size = bytes.length;
    this.sendChunk(new ByteBlock(header, bytes));
  }

  /**
   *
   * @return <code>true</code> if the session is timed out.
   */
  final boolean isTimedOut() {
    if (this.idleTimeout < 0) {
      return false;
    }

    final long time = this.getStatus().getLastActivity();
    // A last activity of 0 means nothing happened yet and never times out. With 30 seconds, the
    // limit is an idle time above 30000 ms.
    return (time > 0) && (System.currentTimeMillis() - time > this.idleTimeout * 1000);
  }

  /**
   * Stream 0 maps through channelIds. Any other stream gets three consecutive ids from 6 + 3 *
   * streamId, so stream 2 with slots 1, 2, 3 gets 12, 13, 14.
   */
  private int channelFor(final int streamId, final int channelId) {
    switch (streamId) {
      case 0:
        return this.channelIds[channelId];
      default:
        return 6 + 3 * streamId + (channelId - 1);
    }
  }

  private long elapsedSince(final CommandMessage event) {
    // Replies carry 0 and leave startTime unchanged.
    if ("_result".equals(event.name) || "_error".equals(event.name)) {
      return 0;
    }

    final long currentTimeMillis = System.currentTimeMillis();
    final long difference = currentTimeMillis - this.startTime;
    this.startTime = currentTimeMillis;
    return difference;
  }

}
