package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.amf2.AmfWriter;
import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.app.uv.downloader.support.message.SharedEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;

final class EventArrayTask implements EncodeTask {

	final ByteBuffer buffer;
	final SharedEvent event;
	final ReferenceTable references;
	final CustomTypeHandler typeHandler;

	EventArrayTask(final ByteBuffer buffer,final SharedEvent event,final ReferenceTable references,final CustomTypeHandler typeHandler) {
		this.buffer = buffer;
		this.event = event;
		this.references = references;
		this.typeHandler = typeHandler;
	}

	/**
	 * Unlike the other tasks, the name is written as a typed value rather than bare UTF. The data
	 * must be an Object[] whose elements follow in order. An empty array writes only the name, and
	 * null data throws NullPointerException.
	 */
	public void execute() throws IOException {
		AmfWriter.writeValue(this.buffer,this.event.name,this.references,this.typeHandler);
		for (final Object element : (Object[])this.event.data) {
			AmfWriter.writeValue(this.buffer,element,this.references,this.typeHandler);
		}
	}

}
