/*
 * Forwards every write to the wrapped stream and adds the byte count to the parent connection's
 * TrafficMonitor through countOut, which may trigger its window callback. setStream swaps the
 * target while counting stays on the same parent.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that counts all the data pushed downstream.
 */
public final class CountingOutputStream extends java.io.OutputStream {

	private OutputStream stream = null;

	public CountingOutputStream(final BaseConnection parent, final OutputStream stream) {
		this.parent = parent;
		this.stream = stream;
	}

	public void setStream(final OutputStream stream) {
		this.stream = stream;
	}

	@Override
	public void write(final int b) throws IOException {
		stream.write(b);
		parent.stats.countOut(1);
	}

	@Override
	public void write(final byte[] b, final int off, final int len) throws IOException {
		// The count is added only after the write returns, so a write that throws adds nothing;
		// flush and close are not counted.
		stream.write(b, off, len);
		parent.stats.countOut(len);
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	final BaseConnection parent;

}
