package com.quanoria.app.uv.downloader.support.chain;

import com.quanoria.app.uv.downloader.support.message.StatusInfo;
import com.quanoria.app.uv.downloader.support.buffer.SharedObjectCodec;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.io.IOException;
import java.io.OutputStream;

public final class StatusChunk extends ChunkSource {

	private final StatusInfo info;
	
	public StatusChunk(final ChunkHeader header, final StatusInfo info) {
		
		super(header);
		
		this.info = info;
		
		header.size = remaining();
	}

	@Override
	public int remaining() {
		
		if (info.thirdParam != -1)
			return 14;
		else if (info.secondParam != -1)
			return 10;
		else
			return 6;
	}

	@Override
	public int writeTo(final OutputStream out, final int start, final int now_length) throws IOException{
		
		SharedObjectCodec.writeHeader(out, info);
		
		return remaining();
	}
}
