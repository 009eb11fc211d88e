package com.quanoria.app.uv.downloader.support.chain;

import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.buffer.SharedObjectCodec;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A chunk carrying a user control message, written through SharedObjectCodec.writeStatus, with a
 * size chosen by which optional values the message sets.
 */
public final class StatusChunk extends ChunkSource {

	private final UserControlMessage info;
	
	public StatusChunk(final ChunkHeader header, final UserControlMessage info) {
		
		super(header);
		
		this.info = info;
		
		// info must be assigned before this call, because remaining() reads it.
		header.size = remaining();
	}

	@Override
	public int remaining() {
		
		// A value of -1 marks an unset field: value2 set with value3 at -1 gives 10 bytes, and
		// both at -1 gives 6.
		if (info.value3 != -1)
			return 14;
		else if (info.value2 != -1)
			return 10;
		else
			return 6;
	}

	@Override
	public int writeTo(final OutputStream out, final int start, final int now_length) throws IOException{
		
		SharedObjectCodec.writeStatus(out, info);
		
		return remaining();
	}
}
