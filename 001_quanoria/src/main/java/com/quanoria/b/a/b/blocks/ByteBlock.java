/*
 * Exposes a slice of a byte array as a ChunkSource. The slice length is the remaining size,
 * openStream reads the slice through a BufferDataInput, and writeTo copies part of the slice to a
 * stream.
 */
package com.quanoria.b.a.b.blocks;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteBlock extends ChunkSource {

  public final byte[] bytes;
  public final int offset;
  public final int length;

  /**
   * Takes the array, start and length straight from the slice. The array is kept by reference and
   * not copied, so later changes to it show through.
   */
  public ByteBlock(ChunkHeader h, ByteSlice s) {
    this(h, s.data, s.offset, s.length);
  }

  public ByteBlock(ChunkHeader h, byte[] bytes) {
    this(h, bytes, 0, bytes.length);
  }

  public ByteBlock(ChunkHeader h, byte[] bytes, int offset, int length) {
    super(h);
    this.bytes = bytes;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public int remaining() {
    return this.length;
  }

  @Override
  public InputStream openStream() {
    return new BufferDataInput(this.bytes, this.offset, this.length);
  }

  @Override
  public int writeTo(OutputStream out, int _offset, int _length) throws IOException {
    // _offset counts from the slice start; the count written is capped by the end of the slice.
    final int offset = this.offset + _offset;
    // Example: a slice at offset 10 of length 100, asked for writeTo(out, 40, 100), writes array
    // bytes 50 to 109. That is min(60, 100) = 60 bytes, and it returns 60.
    final int length = Math.min(this.length - _offset, _length);
    out.write(this.bytes, offset, length);
    return length;
  }
}
