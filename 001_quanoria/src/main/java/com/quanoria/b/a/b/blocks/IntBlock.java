package com.quanoria.b.a.b.blocks;

import com.quanoria.rtmp.protocol.core.CachedMessage;
import com.quanoria.rtmp.protocol.core.RecordHeader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Four-byte body holding a single int.
 */
public final class IntBlock extends CachedMessage {

  public final int value;

  public IntBlock(RecordHeader h, int v) {
    super(h);
    this.value = v;
    this.header.bodySize = 4;
  }

  @Override
  public int getLength() {
    return 4;
  }

  @Override
  public int writeData(OutputStream out, int writeOff, int maxBytes) throws IOException {
    // Most significant byte first, e.g. 0x01020304 goes out as 01 02 03 04; writeOff and maxBytes
    // do not shorten it.
    out.write((this.value >>> 24) & 0xff);
    out.write((this.value >>> 16) & 0xff);
    out.write((this.value >>>  8) & 0xff);
    out.write((this.value >>>  0) & 0xff);
    return getLength();
  }
}
