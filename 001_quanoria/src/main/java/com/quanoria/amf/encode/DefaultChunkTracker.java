/*
 * Keeps per-channel state for chunked messages: the last header seen, the previous header used to
 * choose a compressed header format, and a partly assembled message. Channel ids below six use a
 * fixed array, and higher ids get slots in a map created on first use. Counters record how many
 * messages were accepted and how many headers were checked.
 */
package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.buffer.ChunkTracker;
import com.quanoria.b.a.b.blocks.CompositeBlock;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

import java.util.HashMap;
import java.util.Map;

public final class DefaultChunkTracker implements ChunkTracker
{
  private int chunkSize = 128;
  private int windowSize = 128;
  private StreamSlot[] slots = new StreamSlot[6];
  private Map<Integer, StreamSlot> overflowSlots = null;
  private int pushCount = 0;
  private int checkCount = 0;

  public DefaultChunkTracker()
  {
    for (int c = 0; c < slots.length; c++)
      slots[c] = new StreamSlot(c);
  }

  public int getAddCount()
  {
    return pushCount;
  }

  public int getWriteCount()
  {
    return checkCount;
  }

  public int getChunkSize()
  {
    return chunkSize;
  }

  public void setChunkSize(int c)
  {
    chunkSize = c;
  }

  public int getAckWindow()
  {
    return windowSize;
  }

  public void setAckWindow(int w)
  {
    windowSize = w;
  }

  public int getChunkLength(ChunkHeader h)
  {
    StreamSlot s = slotFor(h.channelId);
    if (s.handler == null)
      return SharedObjectCodec.limitHeight(h, chunkSize);
    // Here remaining() is what has been gathered so far; with size 300, chunk size 128 and 256
    // gathered, the next chunk is min(44, 128) = 44 bytes.
    return Math.min(h.size - s.handler.remaining(), chunkSize);
  }

  public ChunkHeader getLastHeader(int id)
  {
    StreamSlot s = slotFor(id);
    return s.readSlot;
  }

  public ChunkHeader findHeader(int id)
  {
    StreamSlot s = slotFor(id);
    return s.writeSlot;
  }

  public ChunkHeader getPreviousHeader(int index)
  {
    StreamSlot s = slotFor(index);
    return s.fallbackSlot;
  }

  public void setLastHeader(ChunkHeader header)
  {
    StreamSlot s = slotFor(header.channelId);
    s.readSlot = header;
    return;
  }

  public void removeHeader(ChunkHeader header)
  {
    StreamSlot s = slotFor(header.channelId);
    s.writeSlot = header;
    return;
  }

  // Picks the header format from how much of the previous header on the channel is repeated.
  public void setPreviousHeader(ChunkHeader header)
  {
    StreamSlot s = slotFor(header.channelId);
    synchronized (s)
    {
      ChunkHeader oldRecord = s.fallbackSlot;
      // With no earlier header, or one for a different stream, the format is left as the header
      // came in.
      if ((oldRecord != null) && (oldRecord.streamId == header.streamId))
        if ((oldRecord.size != header.size) || (oldRecord.typeId != header.typeId))
          header.format = 1;
        else if (oldRecord.timestamp != header.timestamp)
          header.format = 2;
        else
          header.format = 3;
      // Stored so the next header on this channel is compared with this one.
      s.fallbackSlot = header;
      checkCount += 1;
      return;
    }
  }

  // Collects the parts of a message per channel; returns the message once it is complete, else null.
  public ChunkSource accept(ChunkSource message)
  {
    pushCount += 1;
    StreamSlot s = slotFor(message.header.channelId);
    s.readSlot = message.header;
    // A message that already holds all its bytes is returned at once, leaving any partial message
    // alone.
    if (message.remaining() == message.header.size)
      return message;
    if (s.handler == null)
      s.handler = new CompositeBlock(message.header, message.header.size / chunkSize + 1);
    s.handler.add(message);
    if (s.handler.remaining() == s.handler.header.size)
    {
      message = s.handler;
      // Cleared so the next part on this channel starts a new message.
      s.handler = null;
      return message;
    }
    return null;
  }

  public void forget(int channelId)
  {
    // Only map slots are dropped; ids below six keep their fixed slots and headers.
    if (overflowSlots != null)
      overflowSlots.remove(channelId);
  }

  private StreamSlot slotFor(int i)
  {
    Integer key;
    StreamSlot s;
    if (i < slots.length)
      return slots[i];
    if (overflowSlots == null)
      overflowSlots = new HashMap(32);
    key = i;
    s = overflowSlots.get(key);
    if (s != null)
      return s;
    // A missing slot is created and kept, so this never returns null.
    s = new StreamSlot(i);
    overflowSlots.put(key, s);
    return s;
  }
}
