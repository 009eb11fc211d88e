/*
 * A chunk whose payload is an in-memory byte slice, offered either as a stream or as a bounded
 * write to an output stream.
 */
package com.quanoria.app.uv.downloader.support.chain;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BytesChunk extends ChunkSource {

    private final ByteSlice data;

    public BytesChunk(final ChunkHeader header, final ByteSlice data) {        
        super(header);
        this.data = data;
    }

    public BytesChunk(final ChunkHeader header, final byte[] data){        
        this(header, new ByteSlice(data));
    }

    @Override
    public int remaining() {
        // Always the full slice length, not a count that shrinks as bytes are written.
        return data.length;
    }

    @Override
	public InputStream openStream(){
		return new BufferDataInput(data);
	}

	@Override
	public int writeTo(final OutputStream out, final int start, final int now_length) throws IOException {

		// Clamps the write to the bytes past start: a 100-byte slice with start 80 and now_length
		// 50 writes 20.
		int maxlength = Math.min(data.length - start, now_length);

		// The slice offset is added because the slice may view part of a larger array.
		out.write(this.data.data, this.data.offset + start, maxlength);

		return maxlength;
	}
}
