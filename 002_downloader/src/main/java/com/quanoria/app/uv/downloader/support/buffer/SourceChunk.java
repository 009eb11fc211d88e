package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.quanoria.stream.MediaData;

/**
 * Source chunk.
 */
public final class SourceChunk extends MediaData {

	private static final long serialVersionUID = 1L;

	private final ChunkSource source;
	/**
	 * Peeked byte or -1.
	 */
	private int peeked = -1;

	/**
	 *
	 * @param source Chunk source.
	 */
	public SourceChunk(final ChunkSource source) {
		// The header's timestamp is the relative time (a delta after a format 1 or 2 header); the
		// absolute time stays unset, so the session's stream statistics add the deltas up.
		super(source.header.timestamp);
		this.source = source;
	}

	public int size() {
		return this.source.remaining();
	}

	/**
	 * Reads at most one byte and caches it. A failed read is swallowed and leaves -1, so the next
	 * call tries again, as it does after end of stream.
	 */
	public int getType() {
		if (this.peeked < 0) {
			try {
				return this.peeked = this.source.openStream().read();
			}
			catch (final Exception ignored) {}
		}
		return this.peeked;
	}

	public InputStream openStream() {
		return this.source.openStream();
	}

	public int writeTo(final OutputStream out, final int offset, final int length) throws IOException {
		return this.source.writeTo(out,offset,length);
	}

}
