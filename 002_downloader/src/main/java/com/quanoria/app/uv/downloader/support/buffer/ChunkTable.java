/*
 * Tracks chunk-stream state for each channel id. It reassembles split messages from incoming
 * chunks, and it picks a compact header format for outgoing headers by comparing each with the
 * previous one. It also counts accepted chunks and written headers. Ids below 6 use a fixed array
 * filled in the constructor; higher ids get a ChannelState created on first use in a map, which
 * forget can drop. Chunk size and acknowledgement window are plain settings that callers read
 * back.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.b.a.b.blocks.CompositeBlock;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import java.util.HashMap;
import java.util.Map;

public final class ChunkTable implements ChunkTracker {

  private int ackWindow = 128;
  /**
   * The chunk size is a divisor in accept, so a value of 0 makes accept throw ArithmeticException
   * once a message needs buffering; the setters store any value unchecked.
   */
  private int chunkSize = 4 * 32;
  /**
   * Slots 0 to 5 always exist; ids from 6 up are kept in channelMap.
   */
  private ChannelState[] channels = new ChannelState[6];
  private Map channelMap = null;

  /**
   * addCount is bumped without a lock in accept, while writeCount is changed and read only under
   * the table's own lock.
   */
  private int addCount = 0;
  private int writeCount = 0;

  public ChunkTable() {
    super();
    for (int index = 0; index < channels.length; ++index) {
      channels[index] = new ChannelState(index);
    }
  }

  public int getAddCount() {
    return addCount;
  }

  public int getWriteCount() {
    synchronized (this) {
      return writeCount;
    }
  }

  public int getChunkSize() {
    return this.chunkSize;
  }

  public void setChunkSize(final int chunkSize) {
    this.chunkSize = chunkSize;
  }

  public int getAckWindow() {
    return this.ackWindow;
  }

  public void setAckWindow(final int ackWindow) {
    this.ackWindow = ackWindow;
  }

  public int getChunkLength(final ChunkHeader header) {
    // With no partial message on the channel, the length comes from
    // SharedObjectCodec.limitedLength. Otherwise it is the part of size still missing,
    // capped at chunkSize. For example, 300 with 256 held and chunk size 128 gives min(44, 128) =
    // 44.
    final ChannelState c = this.channel(header.channelId);
    return (c.chunkList == null) ? SharedObjectCodec.limitedLength(header, this.chunkSize)
        : Math.min(header.size - c.chunkList.remaining(), this.chunkSize);
  }

  public ChunkHeader getLastHeader(final int index) {
    return this.channel(index).lastHeader;
  }

  public ChunkHeader getPreviousHeader(final int index) {
    return this.channel(index).previousHeader;
  }

  public void setLastHeader(final ChunkHeader header) {
    this.channel(header.channelId).lastHeader = header;
  }

  public void setPreviousHeader(final ChunkHeader header) {
    final ChannelState c = this.channel(header.channelId);
    synchronized (c) {
      final ChunkHeader old = c.previousHeader;
      // header format chosen by how much matches the previous header on this channel
      if (old != null && old.streamId == header.streamId) {
        // Example: a previous header with size 40, type 20 and time 100 and a new one with size
        // 40, type 20 and time 150 gives format 2; with time 100 it gives 3; with size 41 it gives
        // 1.
        if (old.size == header.size && old.typeId == header.typeId) {
          if (old.timestamp == header.timestamp) {
            header.format = 3;
          }
          else {
            header.format = 2;
          }
        }
        else {
          header.format = 1;
        }
      }
      // The header is stored even when its format stays unchanged (no previous header or another
      // stream id), so the next header is compared with this one.
      c.previousHeader = header;
      // Locks are taken channel first, then table; writeCount counts every header passed in,
      // whatever its format.
      synchronized (this) {
        ++writeCount;
      }
    }
  }

  public ChunkSource accept(final ChunkSource chunk) {
    ++addCount;
    final ChannelState channel = this.channel(chunk.header.channelId);
    // lastHeader is updated for every chunk, complete or not.
    channel.lastHeader = chunk.header;
    // A chunk that already holds its full size is complete and is returned without
    // buffering.
    if (chunk.remaining() == chunk.header.size) {
      return chunk;
    }

    if (channel.chunkList == null) {
      // Capacity estimate: a size of 300 with chunk size 128 gives 1 + 2 = 3 slots.
      channel.chunkList = new CompositeBlock(chunk.header, 1 + chunk.header.size / this.chunkSize);
    }

    channel.chunkList.add(chunk);
    // Once the held bytes reach the first chunk's header size, the assembled block is returned and
    // the channel is cleared for the next message; until then null means more chunks are needed.
    if (channel.chunkList.remaining() == channel.chunkList.header.size) {
      final CompositeBlock chunkList = channel.chunkList;
      channel.chunkList = null;
      return chunkList;
    }
    return null;
  }

  public void forget(final int timestamp) {
    if (this.channelMap != null) {
      // Only map entries are removed; ids below 6 live in the array and keep their state.
      this.channelMap.remove(timestamp);
    }
  }

  // internal use -----------------------------------------------------------

  private ChannelState channel(final int timestamp) {
    // A negative id passes this test and makes the array access throw
    // ArrayIndexOutOfBoundsException.
    if (timestamp < this.channels.length) {
      return this.channels[timestamp];
    }
    if (this.channelMap == null) {
      // The map is created lazily, so a table that only sees channels 0 to 5 never allocates it.
      this.channelMap = new HashMap(32);
    }
    ChannelState c = (ChannelState) this.channelMap.get(timestamp);
    if (c != null) {
      return c;
    }
    c = new ChannelState(timestamp);
    this.channelMap.put(timestamp, c);
    return c;
  }

}
