/*
 * Sizes the body of a user control message and sets the chunk header size from that result when
 * the block is built. The bytes themselves come from SharedObjectCodec.writeRecordValue.
 */
package com.quanoria.b.a.b.blocks;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.amf.encode.SharedObjectCodec;
import com.quanoria.rtmp.message.UserControlMessage;

import java.io.IOException;
import java.io.OutputStream;

public final class MessageHeader extends ChunkSource {

  public final UserControlMessage message;

  public MessageHeader(ChunkHeader h, UserControlMessage m) {
    super(h);
    this.message = m;
    // This has to come after the message is stored, because remaining() reads the event type and
    // fields from it.
    this.header.size = remaining();
  }

  @Override
  public int remaining() {
    switch (this.message.eventType) {
    case UserControlMessage.SWF_VERIFICATION_REQUEST:
      return 3;
    case UserControlMessage.SWF_VERIFICATION_RESPONSE:
      final Object payload = this.message.payload;
      if (payload == null) return 2;
      // The payload must be a byte array here; any other non-null type fails the cast.
      return 2 + ((byte[])payload).length;
    default:
      // A value of -1 marks an optional field as absent. With value3 present the size is 14, with
      // only value2 it is 10, and with neither it is 6.
      if (this.message.value3 != -1) return 14;
      if (this.message.value2 != -1) return 10;
      return 6;
    }
  }

  @Override
  public int writeTo(OutputStream stream, int offs, int number) throws IOException {
    SharedObjectCodec.writeRecordValue(stream, this.message);
    return remaining();
  }
}
