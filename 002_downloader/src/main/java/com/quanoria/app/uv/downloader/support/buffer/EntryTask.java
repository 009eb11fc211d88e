/*
 * Writes a single map entry into a ByteBuffer: the key as bare UTF, then the value through
 * AmfValueWriter with the given reference table and type handler.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.AmfValueWriter;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;
import java.util.Map;

final class EntryTask implements EncodeTask {

	/**
	 * All four fields are set once by the constructor, and execute writes to the buffer on every
	 * call, so running it twice writes the entry twice.
	 */
	final ByteBuffer buffer;
	final Map.Entry entry;
	final ReferenceTable references;
	final ClassMapper typeHandler;

	EntryTask(final ByteBuffer buffer,final Map.Entry entry,final ReferenceTable references,final ClassMapper typeHandler) {
		this.buffer = buffer;
		this.entry = entry;
		this.references = references;
		this.typeHandler = typeHandler;
	}

	/**
	 * The key must be a String, otherwise the cast throws ClassCastException. The value goes
	 * through AmfValueWriter.writeValue with the shared references.
	 */
	public void execute() throws IOException {
		AmfWriter.writeUtf(this.buffer,(String)this.entry.getKey());
		AmfValueWriter.writeValue(this.buffer,this.entry.getValue(),this.references,this.typeHandler);
	}

}
