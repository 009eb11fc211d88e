package com.quanoria.b.a.b.blocks;

import com.quanoria.rtmp.protocol.core.CachedMessage;
import com.quanoria.rtmp.protocol.core.RecordHeader;
import com.quanoria.util.ByteSlice;
import com.quanoria.util.ByteSliceInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body over a slice of a byte array; the array is kept by reference, so changes to it show in
 * later writes.
 */
public final class ByteBlock extends CachedMessage {

  public final byte[] bytes;
  public final int offset;
  public final int length;

  public ByteBlock(RecordHeader h, ByteSlice s) {
    this(h, s.bytes, s.offset, s.length);
  }

  public ByteBlock(RecordHeader h, byte[] bytes) {
    this(h, bytes, 0, bytes.length);
  }

  /**
   * offset and length are stored as given, without range checks.
   */
  public ByteBlock(RecordHeader h, byte[] bytes, int offset, int length) {
    super(h);
    this.bytes = bytes;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public int getLength() {
    return this.length;
  }

  @Override
  public InputStream getInputStream() {
    return new ByteSliceInputStream(this.bytes, this.offset, this.length);
  }

  @Override
  public int writeData(OutputStream out, int _offset, int _length) throws IOException {
    // _offset counts from the slice start; the count written is capped by the end of the backing
    // array.
    final int offset = this.offset + _offset;
    final int length = Math.min(this.bytes.length - offset, _length);
    out.write(this.bytes, offset, length);
    return length;
  }
}
