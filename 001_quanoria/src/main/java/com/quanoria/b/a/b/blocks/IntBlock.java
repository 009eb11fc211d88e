/*
 * Encodes one int as four big-endian bytes and fixes the header size at 4.
 */
package com.quanoria.b.a.b.blocks;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

import java.io.IOException;
import java.io.OutputStream;

public final class IntBlock extends ChunkSource {

  public final int value;

  public IntBlock(ChunkHeader h, int v) {
    super(h);
    this.value = v;
    this.header.size = 4;
  }

  @Override
  public int remaining() {
    return 4;
  }

  @Override
  public int writeTo(OutputStream out, int writeOff, int maxBytes) throws IOException {
    // Example: 0x0A0B0C0D goes out as 0A, 0B, 0C, 0D. All four bytes are written on every call,
    // and 4 is returned.
    out.write((this.value >>> 24) & 0xff);
    out.write((this.value >>> 16) & 0xff);
    out.write((this.value >>>  8) & 0xff);
    out.write((this.value >>>  0) & 0xff);
    return remaining();
  }
}
