package com.quanoria.amf.encode;

import com.quanoria.io.ByteBuffer2;
import com.quanoria.protocol.rtmp.packet.CachedMessage;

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
  public void writeEvents(OutputStream out, Iterable<CachedMessage> messages, Iterable<CachedMessage> queued, int chunkSize)
    throws IOException
  {
    ByteBuffer2 out2 = new ByteBuffer2(buffer);
    out2 = owner.appendMessages(out2, messages, chunkSize);
    out2 = owner.appendMessages(out2, queued, chunkSize);
    owner.flushBuffer(out, out2);
  }
}
