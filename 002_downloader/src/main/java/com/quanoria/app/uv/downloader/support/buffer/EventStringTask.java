/*
 * Writes the event name and then its value, both as bare UTF strings with no type marker.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.types.AmfWriter;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import java.io.IOException;

final class EventStringTask implements EncodeTask {

	final ByteBuffer buffer;
	final SharedObjectEvent event;

	EventStringTask(final ByteBuffer buffer,final SharedObjectEvent event) {
		this.buffer = buffer;
		this.event = event;
	}

	public void execute() throws IOException {
		AmfWriter.writeUtf(this.buffer,this.event.name);
		// The value is cast to String, so any other type throws ClassCastException.
		AmfWriter.writeUtf(this.buffer,(String)this.event.value);
	}

}
