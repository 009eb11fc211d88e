package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.amf.AmfEncoder;
import com.quanoria.app.uv.downloader.support.amf2.AmfWriter;
import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;
import java.util.Map;

/**
 * Encodes one map entry as a name and a top-level value.
 */
final class EntryTask implements EncodeTask {

	final ByteBuffer buffer;
	final Map.Entry entry;
	final ReferenceTable references;
	final CustomTypeHandler typeHandler;

	EntryTask(final ByteBuffer buffer,final Map.Entry entry,final ReferenceTable references,final CustomTypeHandler typeHandler) {
		this.buffer = buffer;
		this.entry = entry;
		this.references = references;
		this.typeHandler = typeHandler;
	}

	/**
	 * The key must be a String, otherwise the cast throws ClassCastException. The value goes
	 * through AmfEncoder.writeTopLevel with the shared references.
	 */
	public void execute() throws IOException {
		AmfWriter.writeUtf(this.buffer,(String)this.entry.getKey());
		AmfEncoder.writeTopLevel(this.buffer,this.entry.getValue(),this.references,this.typeHandler);
	}

}
