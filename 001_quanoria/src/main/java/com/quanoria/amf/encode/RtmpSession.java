/*
 * Builds outgoing messages, each a ChunkHeader plus a body block, and hands them to a Connection
 * that queues them; the writer classes call back into appendMessages, writeMessages and
 * flushBuffer to turn queued messages into chunks and write them out. Control messages use
 * channelIds[0], shared objects channelIds[1], and other messages ids derived from a logical
 * channel number. connect must run before handshake, which starts the transport and sets the clock
 * for command deltas. The owned DefaultChunkTracker supplies the headers used for timestamps and
 * header formats.
 */
package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.buffer.ChunkTracker;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.protocol.ObjectEncoding;
import com.quanoria.protocol.ProtocolLayerInfo;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.amf.refs.ReferenceRegistry;
import com.quanoria.io.meter.Meter;
import com.quanoria.io.meter.MeterListener;
import com.quanoria.protocol.rtmp.ChannelListener;
import com.quanoria.protocol.rtmp.MessageQueue;
import com.quanoria.protocol.rtmp.OutputHandler;
import com.quanoria.b.a.b.blocks.ByteBlock;
import com.quanoria.b.a.b.blocks.IntBlock;
import com.quanoria.b.a.b.blocks.MessageHeader;
import com.quanoria.b.a.b.blocks.StreamBlock;
import com.quanoria.b.a.b.handshake.HandshakeRunner;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.stream.MediaData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public final class RtmpSession implements OutputHandler
{
  private static final ChannelListener defaultHandler = NoOpHandler.NOOP;
  private static final int DEFAULT_BUFFER_SIZE = 16384;
  static final InputSink noopFactory = new NullInputSink();
  static final OutputScheduler directFactory = new NullOutputScheduler();
  private static final int FORMAT_FULL = 0;
  private static final int FORMAT_SAME_STREAM = 1;
  private static final int FORMAT_SAME_SIZE = 2;
  private static final int FORMAT_CONTINUATION = 3;
  private static final int[] CHUNK_STREAM_IDS = { 2, 3, 4, 5 };
  /**
   * Indexed by substream: 0 control, 1 shared objects and channel-0 commands, 2 video and data, 3
   * audio; the default ids are 2, 3, 4 and 5.
   */
  private final int[] channelIds;
  MessageQueue transportLayer = null;
  private Connection dispatcher = null;
  ChunkTracker chunkTracker = null;
  ChannelListener logger = null;
  private MeterListener statsListener = null;
  ClassMapper eventListener = null;
  ReferenceTable amfCodec = null;
  private int defaultTimeout = 30;
  int timeout = 30;
  int maxBufferSize = 2097152;
  private boolean absoluteTimestamps = false;
  private boolean zeroStartTime = true;
  private boolean encrypting = false;
  private MediaPacket encryptionContext = null;
  /**
   * Wall-clock time of the last command delta, first set when the handshake finishes.
   */
  private long lastTimestampMs = 0L;
  ByteSlice outputBuffer = new ByteSlice(16384);

  public RtmpSession(ObjectEncoding encoding, int[] channelIds, byte[] inputBytes, byte[] outputBytes)
  {
    this.channelIds = channelIds;
    chunkTracker = new DefaultChunkTracker();
    dispatcher = new Connection(this, inputBytes, outputBytes);
    logger = defaultHandler;
    amfCodec = new ReferenceRegistry(encoding == ObjectEncoding.AMF3);
  }

  public RtmpSession(ObjectEncoding encoding, int[] channelIds, int inputBufferSize, int outputBufferSize)
  {
    // Sizes under 2048 become 16384, so the no-argument constructor gets two 16384-byte arrays.
    this(encoding, channelIds, new byte[inputBufferSize < 2048 ? 16384 : inputBufferSize], new byte[outputBufferSize < 2048 ? 16384 : outputBufferSize]);
  }

  public RtmpSession(byte[] inputBytes, byte[] outputBytes)
  {
    this(ObjectEncoding.AMF3, CHUNK_STREAM_IDS, inputBytes, outputBytes);
  }

  public RtmpSession(int inputBufferSize, int outputBufferSize)
  {
    this(ObjectEncoding.AMF3, CHUNK_STREAM_IDS, inputBufferSize, outputBufferSize);
  }

  public RtmpSession()
  {
    this(0, 0);
  }

  public void setDefaultTimeout(int seconds)
  {
    // Zero or negative keeps the current value.
    defaultTimeout = (seconds > 0 ? seconds : defaultTimeout);
  }

  public void setTimeout(int milliseconds)
  {
    timeout = milliseconds;
  }

  public void setMaxBufferSize(int bytes)
  {
    // Values under 16384 reset the limit to 2097152 rather than keeping the old one.
    maxBufferSize = (bytes < 16384 ? 2097152 : bytes);
  }

  public void setAbsoluteTimestamps(boolean value)
  {
    absoluteTimestamps = value;
  }

  public void setZeroStartTime(boolean value)
  {
    zeroStartTime = value;
  }

  public void setStatsListener(MeterListener statsListener)
  {
    this.statsListener = statsListener;
  }

  public void setClassMapper(ClassMapper eventListener)
  {
    this.eventListener = eventListener;
  }

  public void setLogger(ChannelListener logger)
  {
    // Null restores the no-op handler, so logger is not left null.
    this.logger = (logger == null ? defaultHandler : logger);
  }

  public void connect(MessageQueue transportLayer)
    throws IOException
  {
    // Must run before handshake and getStatistics, which dereference transportLayer without a null
    // check.
    if (transportLayer == null)
      throw new IllegalArgumentException("Parameter 'transportLayer' is null");
    dispatcher.configure(transportLayer.getProperties().get("useTunneling"), transportLayer.getProperties().get("maxUploadBandwidth"), transportLayer.getProperties().get("IOTimeout"));
    this.transportLayer = transportLayer;
    this.transportLayer.getMeter().setListener(statsListener);
    this.transportLayer.setReceiver(dispatcher);
  }

  public void handshake(boolean server, Map<String, Object> parameters)
    throws IOException
  {
    // The first argument is the negation of server; encryption is requested when the transport
    // already carries the __use_encryption__ property.
    encryptionContext = HandshakeRunner.perform(!server, transportLayer.getProperties().get("__use_encryption__") != null, transportLayer.getInputStream(), transportLayer.getOutputStream(), defaultTimeout, parameters);
    // encrypting follows the server flag, and computeTimestamp reads it to choose the first
    // timestamp on a channel.
    encrypting = server;
    if ((encryptionContext.writer != null) || (encryptionContext.reader != null))
    {
      // Stored only when the handshake produced a writer or reader, and before start() is called.
      transportLayer.getProperties().put("__use_encryption__", true);
      transportLayer.getProperties().put("__encryption_in__", encryptionContext.writer);
      transportLayer.getProperties().put("__encryption_out__", encryptionContext.reader);
    }
    transportLayer.start();
    // Starting point for computeDelta, so the first command delta is measured from the end of the
    // handshake.
    lastTimestampMs = System.currentTimeMillis();
  }

  public String getRemoteAddress()
  {
    return transportLayer == null ? null : transportLayer.getRemoteAddress();
  }

  public Meter getStatistics()
  {
    return transportLayer.getMeter();
  }

  public ProtocolLayerInfo getStatsSnapshot()
  {
    Meter stats = getStatistics();
    // With no decoded bytes read, the snapshot carries only raw counts and tracker counters.
    if (stats.getBytesRead() == 0L)
      return new ProtocolLayerInfo(stats.getRawBytesRead(), stats.getRawBytesWritten(), chunkTracker.getAddCount(), chunkTracker.getWriteCount());
    return new ProtocolLayerInfo(stats.getRawBytesRead(), stats.getRawBytesWritten(), chunkTracker.getAddCount(), chunkTracker.getWriteCount(), stats.getBytesRead(), stats.getBytesWritten());
  }

  public int getChannelBytesIn(int channel)
  {
    return dispatcher.getInboundCount(channel);
  }

  public int getChannelBytesOut(int channel)
  {
    return dispatcher.getOutboundCount(channel);
  }

  public int getChannelPending(int channel)
  {
    return dispatcher.getQueuedBytes(channel);
  }

  public int getSentPackets()
  {
    return dispatcher.getTotalQueued();
  }

  public void sendSetChunkSize(int size)
  {
    ChunkHeader h = createHeader((byte)1, channelIds[0]);

    IntBlock body = new IntBlock(h, size);
    enqueue(body);
  }

  public void sendAck(long count)
  {
    ChunkHeader h = createHeader((byte)3, channelIds[0]);

    // The count is narrowed to int, so values above 2147483647 wrap.
    IntBlock body = new IntBlock(h, (int)count);
    enqueue(body);
  }

  public void sendUserControl(UserControlMessage message)
  {
    ChunkHeader h = createHeader((byte)4, channelIds[0]);

    MessageHeader body = new MessageHeader(h, message);
    enqueue(body);
  }

  public void sendWindowAckSize(int value)
  {
    ChunkHeader h = createHeader((byte)5, channelIds[0]);

    IntBlock body = new IntBlock(h, value);
    enqueue(body);
  }

  public void sendSetPeerBandwidth(int bandwidth)
  {
    ChunkHeader h = createHeader((byte)6, channelIds[0]);

    IntBlock body = new IntBlock(h, bandwidth);
    enqueue(body);
  }

  public void sendAudio(int channel, int streamId, MediaData message)
  {
    ChunkHeader h = null;
    // Substream 3: channel 0 gives channelIds[3], channel 1 gives 6 + 3 + 2 = 11.
    int cid = getChannelId(channel, 3);
    // Computing the timestamp and recording the header as last happen under one lock, so a
    // concurrent sender on the channel sees this header and later calls skip the first-message
    // branch.
    synchronized (this)
    {
      h = createHeader((byte)8, cid, streamId, computeTimestamp(cid, message));
      chunkTracker.setLastHeader(h);
    }

    enqueue(new StreamBlock(h, message));
  }

  public void sendVideo(int channel, int streamId, MediaData message)
  {
    ChunkHeader h = null;
    int cid = getChannelId(channel, 2);
    synchronized (this)
    {
      h = createHeader((byte)9, cid, streamId, computeTimestamp(cid, message));
      chunkTracker.setLastHeader(h);
    }

    enqueue(new StreamBlock(h, message));
  }

  public void sendDataMessage(int channel, int streamId, MediaData message)
  {
    // Uses the message timestamp as given and does not update the channel's last header.
    ChunkHeader h = createHeader((byte)22, getChannelId(channel, 2), streamId, message.timestamp);

    enqueue(new StreamBlock(h, message));
  }

  public void sendCommand(int channel, int streamId, CommandMessage message)
  {
    // Always type 15 with timestamp 0, whatever the stream id.
    ChunkHeader h = createHeader((byte)15, getChannelId(channel, 1), streamId);

    enqueue(new MethodCallStream(this, h, message, ObjectEncoding.AMF3));
  }

  public void sendNotify(int channel, int streamId, CommandMessage message)
  {
    // Type 17, timed by computeDelta, which gives 0 for nonzero streams.
    ChunkHeader h = createHeader((byte)17, getChannelId(channel, 1), streamId, computeDelta(streamId, message));

    enqueue(new MethodCallStream(this, h, message, ObjectEncoding.AMF3));
  }

  public void sendSharedObject(SharedObjectMessage message)
  {
    // Always on channelIds[1], with no channel argument.
    ChunkHeader h = createHeader((byte)16, channelIds[1]);

    enqueue(new SharedObjectStream(this, h, message, ObjectEncoding.AMF3));
  }

  public void sendCommandEncoded(int channel, int streamId, CommandMessage message, ObjectEncoding encoding)
  {
    byte type;
    // AMF0 picks 20 on stream 0 and 18 otherwise; any other encoding picks 17 or 15 the same way.
    if (encoding == ObjectEncoding.AMF0)
    {
      if (streamId == 0)
        type = 20;
      else
        type = 18;
    }
    else if (streamId == 0)
      type = 17;
    else {
      type = 15;
    }

    ChunkHeader h = createHeader(type, getChannelId(channel, 1), streamId, computeDelta(streamId, message));

    enqueue(new MethodCallStream(this, h, message, encoding));
  }

  public void sendSharedObjectEncoded(SharedObjectMessage message, ObjectEncoding encoding)
  {
    byte type = encoding == ObjectEncoding.AMF0 ? (byte)19 : (byte)16;

    ChunkHeader h = createHeader(type, channelIds[1]);

    enqueue(new SharedObjectStream(this, h, message, encoding));
  }

  public void sendNotifyEncoded(int channel, int streamId, CommandMessage message, ObjectEncoding encoding)
  {
    byte type = encoding == ObjectEncoding.AMF0 ? (byte)20 : (byte)17;

    ChunkHeader h = createHeader(type, getChannelId(channel, 1), streamId, computeDelta(streamId, message));

    enqueue(new MethodCallStream(this, h, message, encoding));
  }

  public void sendRawChunk(int channel, int streamId, byte type, ByteSlice payload)
  {
    ChunkHeader h = createHeader(type, getChannelId(channel, 1), streamId);

    enqueueChunk(h, payload);
  }

  public void resetChannel(int channel)
  {
    // Only ids of six and above are cleared: with the default ids channel 0 maps to 3, 4 and 5 in
    // fixed slots, while channel 1 clears 9, 10 and 11.
    chunkTracker.forget(getChannelId(channel, 1));
    chunkTracker.forget(getChannelId(channel, 3));
    chunkTracker.forget(getChannelId(channel, 2));
  }

  public void close()
  {
    // The dispatcher is reset before the transport closes; afterwards dispatcher is null, so any
    // further send throws NullPointerException.
    if (dispatcher != null)
      dispatcher.reset();
    if (transportLayer != null)
      transportLayer.close();
    dispatcher = null;
    logger = defaultHandler;
    eventListener = null;
    amfCodec = null;
  }

  public void dispatchMessage(int size)
  {
    // Sets the chunk size on the dispatcher, whereas applyChunkSize sets it on the tracker; the
    // two are independent.
    dispatcher.setChunkSize(size);
  }

  public void applyChunkSize(int size)
  {
    chunkTracker.setChunkSize(size);
  }

  public void applyWindowSize(int size)
  {
    chunkTracker.setAckWindow(size);
  }

  public void processBytes(byte[] bytes)
  {
    dispatcher.setInputBuffer(bytes);
  }

  public MediaPacket getEncryptionContext()
  {
    return encryptionContext;
  }

  private ChunkHeader createHeader(byte messageType, int channelId)
  {
    return new ChunkHeader(channelId, 0, 0, messageType, 0);
  }

  private ChunkHeader createHeader(byte messageType, int channelId, int streamId)
  {
    return new ChunkHeader(channelId, 0, 0, messageType, streamId);
  }

  private ChunkHeader createHeader(byte messageType, int channelId, int streamId, long timestamp)
  {
    return new ChunkHeader(channelId, (int)timestamp, 0, messageType, streamId);
  }

  private void enqueue(ChunkSource m)
  {
    dispatcher.enqueue(m);
  }

  private void enqueueChunk(ChunkHeader header, ByteSlice payload)
  {
    // Raw payloads set the header size here; the other createHeader paths leave it at 0.
    header.size = payload.length;
    enqueue(new ByteBlock(header, payload));
  }

  // Channel 0 uses the configured ids; every other channel gets three consecutive ids.
  private int getChannelId(int channel, int substream)
  {
    switch (channel)
    {
    case 0:
      return channelIds[substream];
    }

    // Channel 1 gets 9, 10 and 11 for substreams 1 to 3 and channel 2 gets 12 to 14, all at or
    // above six.
    return 6 + 3 * channel + (substream - 1);
  }

  private long computeDelta(int streamId, CommandMessage message)
  {
    // Stream messages and _result or _error replies carry delta 0 and leave the clock untouched.
    if (streamId > 0)
      return 0L;
    if ("_result".equals(message.name) || "_error".equals(message.name))
      return 0L;
    long value = System.currentTimeMillis();
    // Example: a command 250 ms after the handshake gets 250, and one 150 ms later gets 150.
    long delta = value - lastTimestampMs;
    lastTimestampMs = value;
    return delta;
  }

  private long computeTimestamp(int channelId, MediaData message)
  {
    long timestamp = message.timestamp;
    ChunkHeader h = chunkTracker.getLastHeader(channelId);
    // No last header means this is the first media message on the channel.
    if (h == null)
    {
      if (encrypting)
        timestamp = zeroStartTime ? 0L : System.currentTimeMillis() - encryptionContext.thirdTimestamp;
    }
    else if ((absoluteTimestamps) && (message.sequenceNumber >= 0L))
    {
      // The sequence number replaces the timestamp only after the first message and only when it
      // is not negative.
      timestamp = message.sequenceNumber;
      ChunkHeader previousHeader = chunkTracker.getPreviousHeader(channelId);
      if (previousHeader != null)
        previousHeader.streamId = -1;
    }
    return timestamp;
  }

  void writeMessages(OutputStream stream, Iterable<ChunkSource> messages, int chunkSize, byte[] buffer)
    throws IOException
  {
    // Null input writes nothing, not even a flush.
    if (messages == null)
      return;
    ByteBuffer accumulator = new ByteBuffer(buffer);
    for (ChunkSource m : messages)
    {
      int usedBytes = accumulator.size();
      int payloadSize = m.remaining();
      // Allows 12 bytes per chunk: a 300-byte payload at chunk size 128 makes 3 chunks and 36
      // bytes.
      int chunkOverhead = 12 * (payloadSize / chunkSize + 1);
      // Called before encoding so the format is chosen against the channel's previous header.
      chunkTracker.setPreviousHeader(m.header);
      // With a 16384-byte array and 16000 used, 300 bytes plus 36 still fit, but 400 bytes plus 48
      // reach 16448 and force a flush.
      if (usedBytes + payloadSize + chunkOverhead >= buffer.length)
      {
        if (usedBytes > 0)
        {
          // Must flush first because the new accumulator writes over the same array.
          flushBuffer(stream, accumulator);
          accumulator = new ByteBuffer(buffer);
        }
        if (payloadSize + chunkOverhead >= buffer.length)
        {
          // A message too large even for an empty array is written straight to the stream and
          // skipped here.
          SharedObjectCodec.writeChunksBuffered(stream, m, chunkSize, buffer);
          continue;
        }
      }
      SharedObjectCodec.writeChunks(accumulator, m, chunkSize);
    }
    flushBuffer(stream, accumulator);
  }

  ByteBuffer appendMessages(ByteBuffer out, Iterable<ChunkSource> messages, int chunkSize)
    throws IOException
  {
    if (messages == null)
      return out;
    byte[] buffer = out.toSlice().data;
    for (ChunkSource m : messages)
    {
      int usedBytes = out.size();
      int payloadSize = m.remaining();
      int chunkOverhead = 12 * (payloadSize / chunkSize + 1);
      chunkTracker.setPreviousHeader(m.header);
      if (usedBytes + payloadSize + chunkOverhead >= buffer.length)
      {
        // Grows instead of flushing: with 16384 bytes, 16000 used and a 1000-byte payload (8
        // chunks, 96 bytes), the new array holds 33480 bytes.
        byte[] expanded = new byte[usedBytes + payloadSize + chunkOverhead + buffer.length];
        ByteBuffer grownBuffer = new ByteBuffer(expanded);
        // Only bytes already written are copied; the caller's array is not replaced, so callers
        // must use the returned buffer.
        grownBuffer.write(buffer, 0, usedBytes);
        logger.log("'sndBufSize' is temporarily increased (from,to)", Integer.valueOf(buffer.length), Integer.valueOf(expanded.length));
        buffer = expanded;
        out = grownBuffer;
      }
      SharedObjectCodec.writeChunks(out, m, chunkSize);
    }
    return out;
  }

  void flushBuffer(OutputStream out, ByteBuffer buffer)
    throws IOException
  {
    int bytes = buffer.size();
    // An empty buffer causes neither a write nor a flush.
    if (bytes == 0)
    {
      return;
    }
    out.write(buffer.toSlice().data, 0, bytes);
    out.flush();
  }
}
