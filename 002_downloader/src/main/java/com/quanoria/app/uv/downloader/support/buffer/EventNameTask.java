/*
 * Writes the event name alone as bare UTF into the buffer, ignoring the value; it takes no
 * reference table or type handler because nothing typed is written.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.types.AmfWriter;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;

final class EventNameTask implements EncodeTask {

	final ByteBuffer buffer;
	final SharedObjectEvent event;

	EventNameTask(final ByteBuffer buffer,final SharedObjectEvent event) {
		this.buffer = buffer;
		this.event = event;
	}

	public void execute() throws IOException {
		AmfWriter.writeUtf(this.buffer,this.event.name);
	}

}
