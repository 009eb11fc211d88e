package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.encode.SharedObjectCodec;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a SharedObjectMessage on the first remaining() call. The encoded size then becomes the header's
 * length field.
 */
final class EncodedChunk extends ChunkSource {

	final Session session;
	private final SharedObjectMessage object;
	private final ObjectEncoding encoding;
	private ByteSlice slice = null;

	public EncodedChunk(final Session session,final ChunkHeader header,final SharedObjectMessage object,final ObjectEncoding encoding) {
		super(header);
		this.session = session;
		this.object = object;
		this.encoding = encoding;
	}

	public int remaining() {
		if (this.slice == null) {
			this.slice = this.encode();
			// writeTo reads slice, so remaining() has to run first.
			this.header.size = this.slice.length;
		}
		return this.slice.length;
	}

	public int writeTo(final OutputStream out,final int offset,final int length) throws IOException {
		final int bytesToWrite = Math.min(this.slice.length-offset,length);
		out.write(this.slice.data,this.slice.offset+offset,bytesToWrite);
		return bytesToWrite;
	}

	// internal use ---------------------------------------------------------

	// retries with a five times larger buffer while the encoded data does not fit
	private ByteSlice encode() {
		ByteSlice buffer = this.session.readBuffer;
		ByteSlice encoded = null;
		while (encoded == null) {
			try {
				encoded = SharedObjectCodec.encodeSharedObject(buffer,this.object,this.encoding == ObjectEncoding.AMF0 ? com.quanoria.protocol.ObjectEncoding.AMF0 : com.quanoria.protocol.ObjectEncoding.AMF3,this.session.references,this.session.typeHandler);
			}
			catch (final IndexOutOfBoundsException ignored) {
				// Only overflow is retried: 4096 grows to 20480, then 102400.
				buffer = new ByteSlice(buffer.length*5);
			}
			catch (final Exception e) {
				// Any other failure is passed on to the caller instead of sending the message without data.
				throw new IllegalStateException("Failed to encode shared object message",e);
			}
		}
		return encoded;
	}

}
