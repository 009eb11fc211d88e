package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.CsvExporter;
import com.quanoria.app.uv.session.Session;
import com.quanoria.io.StreamWritable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the record's shared objects as CSV through the shared exporter; the caller owns and
 * closes the stream.
 */
class SharedObjectsCsvWriter implements StreamWritable {
	final ResearcherController controller;
	final Session session;

	SharedObjectsCsvWriter(final ResearcherController controller, final Session session) {
		super();

		this.controller = controller;
		this.session = session;
	}

	public void write(final OutputStream out)
		throws IOException {

		CsvExporter.writeHtml(out, session);
	}
}
