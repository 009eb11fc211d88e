package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

/**
 * Splits each direction's traffic into a text header that ends at an empty line and a body whose
 * length comes from the Content-Length line. Only body bytes reach the owner. The read and write
 * sides keep separate buffers and counts.
 */
final class ChunkInputHandler implements ReadWriteListener {
  // variables

  private ByteSlice primaryBuffer;
  private int primaryRemaining;

  private ByteSlice secondaryBuffer;
  private int secondaryRemaining;

  final RtmpConnection owner;

  // methods

  public ChunkInputHandler(final RtmpConnection owner) {
    this.owner = owner;

    this.primaryBuffer = null;
    this.primaryRemaining = 0;
    this.secondaryBuffer = null;
    this.secondaryRemaining = 0;
    this.primaryBuffer = new ByteSlice(new byte[32768], 0, 0);
    this.secondaryBuffer = new ByteSlice(new byte[32768], 0, 0);
  }

  public void onRead(final byte[] data, final int offset, final int length) {
    // A zero count means a header is still being collected.
    if (this.primaryRemaining == 0) {
      // parsing header

      final int end = this.primaryBuffer.offset + this.primaryBuffer.length;
      // Header bytes are appended only up to the end of the 32768-byte buffer. If no header ends
      // within it, the buffer is emptied and the collected bytes are dropped.
      final int count = Math.min(length, this.primaryBuffer.data.length - end);
      System.arraycopy(data, offset, this.primaryBuffer.data, end, count);
      this.primaryBuffer = new ByteSlice(this.primaryBuffer.data, this.primaryBuffer.offset, this
          .primaryBuffer.length
          + count);

      final ChunkHolder chunk = this.parseHeader(this.primaryBuffer);
      if (chunk != null) {
        // Before the handshake, a body shorter than a handshake packet is dropped whole: the
        // count turns negative and counts its bytes back up to 0.
        this.primaryRemaining = ((this.owner.state == HandshakeState.HANDSHAKE_REQUEST)
            && (chunk.size < 1536)) ? -chunk.size : chunk.size;

        this.primaryBuffer = new ByteSlice(this.primaryBuffer.data, 0, 0);

        // Body bytes that arrived with the header are replayed first. The body branch never writes
        // into the buffer, so the slice still holds them after the reset above.
        if (chunk.chunk.length > 0) {
          this.onRead(chunk.chunk.data, chunk.chunk.offset, chunk.chunk.length);
        }
        // Input that did not fit into the buffer is handled after the replayed body.
        if (count < length) {
          this.onRead(data, offset + count, length - count);
        }
      } else if (count < length) {
        // the header does not fit into the buffer
        this.primaryBuffer = new ByteSlice(this.primaryBuffer.data, 0, 0);
      }
    } else {
      if (this.primaryRemaining < 0) {
        final int dropped = Math.min(length, -this.primaryRemaining);
        this.primaryRemaining += dropped;
        if (dropped < length) {
          this.onRead(data, offset + dropped, length - dropped);
        }
      } else if (length > this.primaryRemaining) {
        // Only the remaining body goes to the owner; the rest starts the next header.
        final int remaining = this.primaryRemaining;
        this.owner.processInbound(data, offset, remaining);
        this.primaryRemaining = 0;

        this.onRead(data, offset + remaining, length - remaining);
      } else {
        this.owner.processInbound(data, offset, length);
        this.primaryRemaining -= length;
      }
    }
  }

  public void onWrite(final byte[] data, final int offset, final int length) {
    if (this.secondaryRemaining == 0) {
      // parsing header

      final int end = this.secondaryBuffer.offset + this.secondaryBuffer.length;
      final int count = Math.min(length, this.secondaryBuffer.data.length - end);
      System.arraycopy(data, offset, this.secondaryBuffer.data, end, count);
      this.secondaryBuffer = new ByteSlice(this.secondaryBuffer.data, this.secondaryBuffer.offset,
          this.secondaryBuffer.length + count);

      final ChunkHolder chunk = this.parseHeader(this.secondaryBuffer);
      if (chunk != null) {
        // Before the handshake, a body shorter than a handshake packet is dropped whole: the
        // count turns negative and counts its bytes back up to 0.
        this.secondaryRemaining = ((this.owner.state == HandshakeState.HANDSHAKE_REQUEST)
            && (chunk.size < 1537)) ? -chunk.size : chunk.size;

        this.secondaryBuffer = new ByteSlice(this.secondaryBuffer.data, 0, 0);

        if (chunk.chunk.length > 0) {
          this.onWrite(chunk.chunk.data, chunk.chunk.offset, chunk.chunk.length);
        }
        if (count < length) {
          this.onWrite(data, offset + count, length - count);
        }
      } else if (count < length) {
        // the header does not fit into the buffer
        this.secondaryBuffer = new ByteSlice(this.secondaryBuffer.data, 0, 0);
      }
    } else {
      if (this.secondaryRemaining < 0) {
        final int dropped = Math.min(length, -this.secondaryRemaining);
        this.secondaryRemaining += dropped;
        if (dropped < length) {
          this.onWrite(data, offset + dropped, length - dropped);
        }
      } else if (length > this.secondaryRemaining) {
        final int remaining = this.secondaryRemaining;
        this.owner.processOutbound(data, offset, remaining);
        this.secondaryRemaining = 0;

        this.onWrite(data, offset + remaining, length - remaining);
      } else {
        this.owner.processOutbound(data, offset, length);
        this.secondaryRemaining -= length;
      }
    }
  }

  /**
   * Returns null until an empty line ends the header; the returned slice starts after that line.
   */
  private ChunkHolder parseHeader(final ByteSlice data) {
    boolean isPacket = false;
    boolean firstLine = true; // The first line in the header
    int packetSize = 0;
    int lineLength = 0;
    int lineStart = 0;
    Character className = null;

    final byte[] buffer = data.data;

    //Iterate through the buffer from the given offset and quit at the last
    // index
    for (int pos = data.offset, quit = data.offset + data.length; pos < quit; ++pos) {

      if (buffer[pos] == '\r') {
        ++pos;
        if ((pos < quit) && (buffer[pos] == '\n')) {
          lineLength = pos - lineStart;
          // A bare CRLF gives lineLength 1, because pos is on the '\n'.
          if (lineLength == 1) {
            // an empty line ends the header
            if ((isPacket || (this.owner.state != HandshakeState.HANDSHAKE_REQUEST))
                && ((className == null) || (className.charValue() != 's'))) {
              // the byte to skip may come in a later segment: wait for it
              if ((pos + 1 >= quit) && (packetSize > 0)) {
                return null;
              }
              ++pos;
              packetSize = Math.max(0, packetSize - 1);
            }

            return new ChunkHolder(this, new ByteSlice(data.data, pos + 1, data.length + data.offset
                - (pos + 1) - 0), packetSize);
          }

          if (firstLine) {
            className = (char) data.data[lineStart];
            isPacket = (className.charValue() == 'P');
            // For a 'P' line, the type char is the one six bytes in, when the line is long enough.
            if (isPacket && ((lineStart + 6) < pos)) {
              className = (char) data.data[lineStart + 6];
            }
            firstLine = false;
          } else if ((data.data[lineStart] == 'C') && ((lineStart + 8) < pos)
              && ((data.data[lineStart + 8] | 0x20) == 'l')) { // Content-Length line
            // Matches a line with 'C' first and 'L' or 'l' at offset 8 (header names ignore case);
            // the search for ':' starts at offset 14.
            int index = lineStart + 13;
            while ((++index < pos) && (data.data[index] != ':')) {
              //Move position to pos of ':'
            }

            ++index;//Index is now set to the first char after ':'
            int digit = 0;
            // Digits are read from the second byte after ':' up to the byte before CR, and spaces
            // are skipped. "Content-Length: 42" gives 42.
            while (index++ < (pos - 2)) {
              if (data.data[index] != ' ') {
                digit = (digit * 10) + (data.data[index] - '0');
              }
            }

            packetSize = Math.max(0, digit);
          }
          lineStart = pos + 1;
        }
      }
    }
    return null;
  }
}
