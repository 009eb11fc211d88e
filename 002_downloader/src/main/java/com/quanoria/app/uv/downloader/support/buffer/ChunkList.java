/*
 * Collects chunk sources in a list of fixed-size arrays, adding a new block of blockSize slots
 * whenever the existing blocks are full. add is synchronized, and size returns the running count.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChunkList implements Iterable
{

  List blocks = null;
  private ChunkSource[] currentBlock = null;
  int count = 0;
  final int blockSize;

  public ChunkList()
  {
    this(16);
  }

  public ChunkList(final int blockSize)
  {
    this.blockSize = blockSize;
    this.blocks = new ArrayList(4);
  }

  public final int size()
  {
    return this.count;
  }

  public synchronized void add(final ChunkSource chunk)
  {
    // With blockSize 16, the 17th add sees 16 >= 16 * 1, so it allocates a second block and stores
    // at slot 16 & 15 = 0.
    if (this.count >= (this.blockSize * this.blocks.size()))
    {
      final ChunkSource[] block = new ChunkSource[this.blockSize];
      this.blocks.add(block);
      this.currentBlock = block;
    }

    // blockSize is expected to be a power of two
    this.currentBlock[(this.count++ & this.blockSize - 1)] = chunk;
  }

  @Override
  public Iterator iterator()
  {
    return new PacketIterator(this);
  }

}
