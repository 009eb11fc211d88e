package com.quanoria.app.uv.downloader.support.chain;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A fixed 4-byte chunk holding one int and writing it in big-endian order; the constructor sets
 * the header size to 4 to match.
 */
public final class IntChunk extends ChunkSource {

	private final int value;
	
	public IntChunk(final ChunkHeader header, final int value) {
		
		super(header);
		
		this.value = value;
		
		header.size = 4;
	}

	@Override
	public int remaining() {
		return 4;
	}

	@Override
	public int writeTo(final OutputStream out, final int start, final int now_length) throws IOException{
		
		// Writes the most significant byte first: 0x01020304 goes out as 01, 02, 03, 04.
		out.write((value >>> 24) & 0xFF);
		out.write((value >>> 16) & 0xFF);
		out.write((value >>>  8) & 0xFF);
		out.write((value >>>  0) & 0xFF);
		
		return remaining();
	}	
}
