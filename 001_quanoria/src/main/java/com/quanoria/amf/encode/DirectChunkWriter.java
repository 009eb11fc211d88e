/*
 * Encodes both message sources into one buffer through the owning session, growing it as needed,
 * and flushes them once with no bandwidth planning.
 */
package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.io.IOException;
import java.io.OutputStream;

final class DirectChunkWriter extends NullOutputScheduler
{
  private final byte[] buffer;
  final RtmpSession owner;

  public DirectChunkWriter(RtmpSession outer, byte[] buffer)
  {
    owner = outer;
    this.buffer = buffer;
  }

  @Override
  public void writeEvents(OutputStream out, Iterable<ChunkSource> messages, Iterable<ChunkSource> queued, int chunkSize)
    throws IOException
  {
    ByteBuffer out2 = new ByteBuffer(buffer);
    out2 = owner.appendMessages(out2, messages, chunkSize);
    // Reassigned because appendMessages may return a larger buffer.
    out2 = owner.appendMessages(out2, queued, chunkSize);
    owner.flushBuffer(out, out2);
  }
}
