package com.quanoria.app.uv.downloader.support.chain;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.stream.MediaData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A chunk that forwards size, streaming and ranged writes to a MediaData source, so its length is
 * whatever the source reports at each call.
 */
public final class RemoteChunk extends ChunkSource {

	private final MediaData source;

	public RemoteChunk(final ChunkHeader header, final MediaData source) {
		
		super(header);

		this.source = source;

		// The header size is taken once here; later calls to remaining() ask the source again.
		header.size = source.size();
	}

	@Override
	public int remaining() {		
		return this.source.size();
	}

	@Override
	public InputStream openStream(){	    
		return this.source.openStream();
	}

	@Override
	public int writeTo(final OutputStream out, final int start, final int now_length) throws IOException {		
	    
		// Start and length pass through unchanged, and the source decides how many bytes it
		// reports as written.
		return this.source.writeTo(out, start, now_length);
	}
}
