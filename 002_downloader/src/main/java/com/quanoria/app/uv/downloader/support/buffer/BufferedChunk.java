/*
 * Supplies the bytes of one command message as a chunk source, encoding it lazily into a
 * session-supplied buffer. remaining() triggers the encoding and records the resulting size in the
 * chunk header. writeTo then copies ranges of the encoded bytes, so remaining() must be called
 * before writeTo.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.encode.SharedObjectCodec;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;

import java.io.IOException;
import java.io.OutputStream;

final class BufferedChunk extends ChunkSource
{
  final Session session;
  private final CommandMessage command;
  private final ObjectEncoding encoding;
  /**
   * Holds the encoded message and stays null until remaining() first runs.
   */
  private ByteSlice current = null;

  public BufferedChunk(
      final Session session, final ChunkHeader header, final CommandMessage command, final ObjectEncoding encoding)
  {
    super(header);
    this.session = session;
    this.command = command;
    this.encoding = encoding;
  }

  @Override
  public int remaining()
  {
    if (this.current == null)
    {
      this.current = this.loadChunk();
      this.header.size = this.current.length;
    }
    return current.length;
  }

  @Override
  public int writeTo(final OutputStream output, final int offset, final int count) throws IOException
  {
    // Copies at most count bytes, starting at offset within the encoded message, and returns how
    // many were written. offset is relative to the slice's own start.
    final int length = Math.min((this.current.length - offset), count);
    output.write(this.current.data, (this.current.offset + offset), length);
    return length;
  }

  /**
   * Starts from the session's read buffer. Each time the encoder overruns it with
   * IndexOutOfBoundsException, it retries with a new buffer five times as large. Other failures
   * are wrapped in IllegalStateException.
   */
  private ByteSlice loadChunk()
  {
    ByteSlice bs = this.session.readBuffer;
    ByteSlice chunk = null;
    while (chunk == null)
    {
      try
      {
        // In AMF0 an invoke id of 0 is left out (a notification); any other is written.
        chunk = this.encoding == ObjectEncoding.AMF0 && this.command.invokeId == 0
            ? SharedObjectCodec.encodeSlotEvent(bs, this.command, this.session.references, this.session.typeHandler)
            : SharedObjectCodec.encodeEvent(bs, this.command, this.encoding == ObjectEncoding.AMF0 ? com.quanoria.protocol.ObjectEncoding.AMF0 : com.quanoria.protocol.ObjectEncoding.AMF3, this.session.references, this.session.typeHandler);
      }
      catch (final IndexOutOfBoundsException _ex)
      {
        // buffer too small: retry with a larger one
        bs = new ByteSlice((5 * bs.length));
        continue;
      }
      catch (final Exception _ex)
      {
        throw new IllegalStateException("Failed to encode message", _ex);
      }
    }
    return chunk;
  }

}
