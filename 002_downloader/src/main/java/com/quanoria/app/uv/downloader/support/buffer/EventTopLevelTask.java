package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.amf.AmfEncoder;
import com.quanoria.app.uv.downloader.support.amf2.AmfWriter;
import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.app.uv.downloader.support.message.SharedEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;

/**
 * Encodes a shared event through the top-level encoder.
 */
final class EventTopLevelTask implements EncodeTask {

	final ByteBuffer buffer;
	final SharedEvent event;
	final ReferenceTable references;
	final CustomTypeHandler typeHandler;

	EventTopLevelTask(final ByteBuffer buffer,final SharedEvent event,final ReferenceTable references,final CustomTypeHandler typeHandler) {
		this.buffer = buffer;
		this.event = event;
		this.references = references;
		this.typeHandler = typeHandler;
	}

	/**
	 * The name goes out as bare UTF. The data goes through AmfEncoder.writeTopLevel instead of
	 * AmfWriter.writeValue.
	 */
	public void execute() throws IOException {
		AmfWriter.writeUtf(this.buffer,this.event.name);
		AmfEncoder.writeTopLevel(this.buffer,this.event.data,this.references,this.typeHandler);
	}

}
