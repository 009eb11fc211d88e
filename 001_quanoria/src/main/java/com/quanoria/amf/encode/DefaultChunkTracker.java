package com.quanoria.amf.encode;

import com.quanoria.b.a.b.blocks.CompositeBlock;
import com.quanoria.protocol.rtmp.packet.CachedMessage;
import com.quanoria.protocol.rtmp.packet.RecordHeader;

import java.util.HashMap;
import java.util.Map;

public final class DefaultChunkTracker implements HeaderTable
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

  public int getQueueCount()
  {
    return pushCount;
  }

  public int getSequence()
  {
    return checkCount;
  }

  public int getMaxId()
  {
    return chunkSize;
  }

  public void setCapacity(int c)
  {
    chunkSize = c;
  }

  public int nextId()
  {
    return windowSize;
  }

  public void setWindow(int w)
  {
    windowSize = w;
  }

  public int indexOf(RecordHeader h)
  {
    StreamSlot s = slotFor(h.channelId);
    if (s.handler == null)
      return SharedObjectCodec.limitHeight(h, chunkSize);
    return Math.min(h.size - s.handler.length(), chunkSize);
  }

  public RecordHeader getHeader(int id)
  {
    StreamSlot s = slotFor(id);
    return s.readSlot;
  }

  public RecordHeader findHeader(int id)
  {
    StreamSlot s = slotFor(id);
    return s.writeSlot;
  }

  public RecordHeader getByChunkId(int index)
  {
    StreamSlot s = slotFor(index);
    return s.fallbackSlot;
  }

  public void putHeader(RecordHeader header)
  {
    StreamSlot s = slotFor(header.channelId);
    s.readSlot = header;
    return;
  }

  public void removeHeader(RecordHeader header)
  {
    StreamSlot s = slotFor(header.channelId);
    s.writeSlot = header;
    return;
  }

  // Picks the header format from how much of the previous header on the channel is repeated.
  public void updateHeader(RecordHeader header)
  {
    StreamSlot s = slotFor(header.channelId);
    synchronized (s)
    {
      RecordHeader oldRecord = s.fallbackSlot;
      if ((oldRecord != null) && (oldRecord.streamId == header.streamId))
        if ((oldRecord.size != header.size) || (oldRecord.type != header.type))
          header.format = 1;
        else if (oldRecord.timestamp != header.timestamp)
          header.format = 2;
        else
          header.format = 3;
      s.fallbackSlot = header;
      checkCount += 1;
      return;
    }
  }

  // Collects the parts of a message per channel; returns the message once it is complete, else null.
  public CachedMessage register(CachedMessage message)
  {
    pushCount += 1;
    StreamSlot s = slotFor(message.header.channelId);
    s.writeSlot = message.header;
    if (message.length() == message.header.size)
      return message;
    if (s.handler == null)
      s.handler = new CompositeBlock(message.header, message.header.size / chunkSize + 1);
    s.handler.add(message);
    if (s.handler.length() == s.handler.header.size)
    {
      message = s.handler;
      s.handler = null;
      return message;
    }
    return null;
  }

  public void setMaxSize(int channelId)
  {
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
    s = (StreamSlot)overflowSlots.get(key);
    if (s != null)
      return s;
    s = new StreamSlot(i);
    overflowSlots.put(key, s);
    return s;
  }
}
