/*
 * Writes an event's name and then each element of its array value, all as typed values through
 * AmfWriter.writeValue with the shared references and type handler.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;

final class EventArrayTask implements EncodeTask {

	final ByteBuffer buffer;
	final SharedObjectEvent event;
	final ReferenceTable references;
	final ClassMapper typeHandler;

	EventArrayTask(final ByteBuffer buffer,final SharedObjectEvent event,final ReferenceTable references,final ClassMapper typeHandler) {
		this.buffer = buffer;
		this.event = event;
		this.references = references;
		this.typeHandler = typeHandler;
	}

	public void execute() throws IOException {
		AmfWriter.writeValue(this.buffer,this.event.name,this.references,this.typeHandler);
		// The value must be an Object[]: another type throws ClassCastException, null throws
		// NullPointerException, and an empty array leaves only the name written.
		for (final Object element : (Object[])this.event.value) {
			AmfWriter.writeValue(this.buffer,element,this.references,this.typeHandler);
		}
	}

}
