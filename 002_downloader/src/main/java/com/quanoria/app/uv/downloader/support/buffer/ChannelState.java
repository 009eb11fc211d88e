/*
 * Per-channel record keyed by a fixed id: it holds the partly assembled message and the last and
 * previous headers seen, and hashCode returns the id.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.b.a.b.blocks.CompositeBlock;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

public class ChannelState {

  public final int id;
  public CompositeBlock chunkList = null;
  public ChunkHeader lastHeader = null;
  public ChunkHeader previousHeader = null;

  public ChannelState(final int id) {
    super();
    this.id = id;
  }

  public int hashCode() {
    return this.id;
  }

}
