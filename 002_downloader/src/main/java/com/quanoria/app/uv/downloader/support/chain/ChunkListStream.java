package com.quanoria.app.uv.downloader.support.chain;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a ChunkList's children one after another as a single stream, bounded by the byte count
 * passed in. The next child's stream is opened when the current one is absent or reports no bytes
 * available, so the end of a child is detected through its available(). remaining caps the total
 * bytes across read, bulk read and skip.
 */
final class ChunkListStream extends InputStream {

	final ChunkList owner;
	
	private InputStream current = null;
	private int index = 0;
	private int remaining = 0;

	public ChunkListStream(final ChunkList owner, final int remaining) {
		
		this.owner = owner;
		this.remaining = remaining;
	}

	@Override
	public int available() {
		return this.remaining;
	}

	@Override
	public int read() throws IOException {
		
		if (remaining == 0)
			return -1;
		
		if (current == null || current.available() == 0) {
			// Moves to the next child and retries; the remaining check above ends the recursion
			// once all counted bytes are consumed.
			current = owner.chunks[index++].openStream();
			return read();
		} else {
			final int read = current.read();
			remaining--;
			return read;
		}
	}

	@Override
	public int read(final byte[] buf, int start, final int size) throws IOException {
		
		if (remaining == 0)
			return size == 0 ? 0 : -1;
		
		int total = 0;
		// Never asks for more than the counted bytes left, so a request of 100 with 30 left reads
		// at most 30.
		int size2 = Math.min(remaining, size);
		
		while (size2 > 0) {
			
			if (current == null || current.available() == 0)
			current = owner.chunks[index++].openStream();
			
			final int read = current.read(buf, start, size2);
			total += read;
			start += read;
			remaining -= read;
			size2 -= read;
			
			// Stops after reading from the last child, so a call may return fewer bytes than
			// asked.
			if (index >= owner.chunks.length)
			break;
		}
		
		return total;
	}

	@Override
	public long skip(final long size) throws IOException {
		
		if (size <= 0)
			return 0L;
		
		if (remaining == 0)
			return 0L;
		
		long total = 0L;
		
		// Skips through as many children as needed, capped by both the request and the bytes left.
		while (total < size && total < remaining) {
			
			if (current == null || current.available() == 0)
			current = owner.chunks[index++].openStream();
			
			final long skip = current.skip(Math.min(remaining - total, size - total));
			total += skip;
			
			if (index >= owner.chunks.length)
			break;
		}
		
		remaining -= total;
		
		return total;
	}
}
