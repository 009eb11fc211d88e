package com.quanoria.b.a.b.blocks;

import com.quanoria.rtmp.protocol.core.CachedMessage;
import com.quanoria.rtmp.protocol.core.RecordHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A message whose body is a fixed number of other cached messages, written and read back to back
 * in slot order.
 */
public final class CompositeBlock extends CachedMessage {

    CachedMessage[] blocks = null;
    private int nextIndex = 0;
    private int totalLength = 0;

    /**
     * Capacity is fixed here; adding more blocks than reserved throws
     * ArrayIndexOutOfBoundsException.
     */
    public CompositeBlock(RecordHeader h, int blocks) {
        super(h);
        this.blocks = new CachedMessage[blocks];
        this.totalLength = 0;
    }

    /**
     * Each block's length is added to the total when it is added, so later changes in a block's
     * length are not reflected.
     */
    public void add(CachedMessage message) {
        this.blocks[this.nextIndex++] = message;
        this.totalLength += message.getLength();
    }

    @Override
    public int getLength() {
        return this.totalLength;
    }

    @Override
    public InputStream getInputStream() {
        return new CompositeInputStream(this, getLength());
    }

    // writes the blocks in order, each from its start, until maxBytes are written
    @Override
    public int writeData(OutputStream out, int writeOff, int maxBytes) throws IOException {
        int written = 0;
        int totalBytesWritten = 0;
        for (CachedMessage block : this.blocks) {
            // A null slot means fewer blocks were added than reserved, so writing ends there.
            if (block == null) {
                return written;
            }

            final int bytesToWriteNow = Math.min(block.getLength(), maxBytes - written);
            if (bytesToWriteNow <= 0) {
                return written;
            }

            final int bytesWritten = block.writeData(out, 0, bytesToWriteNow);
            written += bytesWritten;
            totalBytesWritten += bytesWritten;
        }

        return written;
    }
}
