/*
 * Writes the event's name as bare UTF, then its value as a typed value through
 * AmfWriter.writeValue.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;

final class EventObjectTask implements EncodeTask {

	final ByteBuffer buffer;
	final SharedObjectEvent event;
	final ReferenceTable references;
	final ClassMapper typeHandler;

	EventObjectTask(final ByteBuffer buffer,final SharedObjectEvent event,final ReferenceTable references,final ClassMapper typeHandler) {
		this.buffer = buffer;
		this.event = event;
		this.references = references;
		this.typeHandler = typeHandler;
	}

	public void execute() throws IOException {
		AmfWriter.writeUtf(this.buffer,this.event.name);
		// Unlike the name, the value carries its own type marker and is written with the shared
		// reference table and custom type handler.
		AmfWriter.writeValue(this.buffer,this.event.value,this.references,this.typeHandler);
	}

}
