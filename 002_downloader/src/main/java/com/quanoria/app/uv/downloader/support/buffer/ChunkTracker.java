package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;

  /**
   * Per-channel header and chunk bookkeeping. Session creates amf.encode.DefaultChunkTracker as its implementation and
   * reads counters from it for traffic stats.
   */
  public interface ChunkTracker {

    int getChunkSize();

    int getChunkLength(ChunkHeader header);

    int getAddCount();

    int getWriteCount();

    void setChunkSize(final int chunkSize);

    int getAckWindow();

    void setAckWindow(final int ackWindow);

    ChunkHeader getLastHeader(int index);

    ChunkHeader getPreviousHeader(int index);

    void setLastHeader(ChunkHeader header);

    void setPreviousHeader(ChunkHeader header);

    ChunkSource accept(ChunkSource chunk);

    void forget(int timestamp);

  }
