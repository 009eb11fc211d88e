/*
 * Encodes queued messages into a reusable byte array through the owning session, then lets a
 * BandwidthScheduler fill the space left under a per-mille threshold with chunks from a second
 * source, and flushes once. The counter getters only forward to that scheduler.
 */
package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.io.IOException;
import java.io.OutputStream;

final class BufferedChunkWriter extends NullOutputScheduler
{
  private final byte[] buffer;
  private final BandwidthScheduler planner;
  private int flushThreshold = 0;
  private int bufferLimit = 131072;
  private int thresholdPerMille = 50;
  final RtmpSession owner;

  public BufferedChunkWriter(RtmpSession outer, byte[] buffer, int maxPacketBytes, int threshold1000)
  {
    owner = outer;
    this.buffer = buffer;
    planner = new BandwidthScheduler(outer);
    // Assigned before setMaxPacket so the threshold uses this per-mille value, not the default 50.
    thresholdPerMille = threshold1000;
    setMaxPacket(maxPacketBytes);
  }

  @Override
  public int getSentCount(int idx)
  {
    return planner.getCredit(idx);
  }

  @Override
  public int getPending()
  {
    return planner.getPendingBytes();
  }

  @Override
  public int getReceivedCount(int idx)
  {
    return planner.getUsage(idx);
  }

  @Override
  public int getDropCount(int idx)
  {
    return planner.getLimit(idx);
  }

  @Override
  public void setMaxPacket(int max)
  {
    bufferLimit = max;
    // Example: 131072 bytes at 50 per mille gives 6553.
    flushThreshold = (bufferLimit * thresholdPerMille / 1000);
  }

  @Override
  public void writeEvents(OutputStream out, Iterable<ChunkSource> messageQueue, Iterable<ChunkSource> refs, int chunkSize)
    throws IOException, InterruptedException
  {
    ByteBuffer buffer2 = new ByteBuffer(buffer);
    ByteBuffer combined = owner.appendMessages(buffer2, messageQueue, chunkSize);
    int minimumReserve = 1024;
    // With a 16384-byte array, threshold 6553 and 1000 bytes already written, the scheduler may
    // add min(15360, 6553) - 1000 = 5553 bytes.
    int remainingThreshold = Math.min(buffer.length - minimumReserve, flushThreshold) - combined.size();
    planner.writeEvents(combined, refs, remainingThreshold, chunkSize);
    owner.flushBuffer(out, combined);
  }
}
