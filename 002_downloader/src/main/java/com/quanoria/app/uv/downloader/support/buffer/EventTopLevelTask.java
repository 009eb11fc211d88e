/*
 * Writes an event's name and value into a ByteBuffer, passing the shared reference table and type
 * handler for the value.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.AmfValueWriter;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;

final class EventTopLevelTask implements EncodeTask {

	final ByteBuffer buffer;
	final SharedObjectEvent event;
	/**
	 * references and typeHandler are used only for the value; the name needs neither.
	 */
	final ReferenceTable references;
	final ClassMapper typeHandler;

	EventTopLevelTask(final ByteBuffer buffer,final SharedObjectEvent event,final ReferenceTable references,final ClassMapper typeHandler) {
		this.buffer = buffer;
		this.event = event;
		this.references = references;
		this.typeHandler = typeHandler;
	}

	/**
	 * The name goes out as bare UTF. The data goes through AmfValueWriter.writeValue instead of
	 * AmfWriter.writeValue.
	 */
	public void execute() throws IOException {
		AmfWriter.writeUtf(this.buffer,this.event.name);
		// The name is always written before the value, so a reader meets the name first.
		AmfValueWriter.writeValue(this.buffer,this.event.value,this.references,this.typeHandler);
	}

}
