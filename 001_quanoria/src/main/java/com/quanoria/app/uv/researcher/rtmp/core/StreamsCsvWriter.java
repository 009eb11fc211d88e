package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.CsvExporter;
import com.quanoria.app.uv.session.Session;
import com.quanoria.io.StreamWritable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the record's streams as CSV through the shared exporter; closing the stream is left to the
 * caller.
 */
class StreamsCsvWriter implements StreamWritable {
	final ResearcherController controller;
	final Session session;

	StreamsCsvWriter(
		final ResearcherController controller,
		final Session session) {

		super();

		this.controller = controller;
		this.session = session;
	}

	@Override
	public void write(final OutputStream out)
		throws IOException {

		CsvExporter.writeStreams(out, session);
	}
}
