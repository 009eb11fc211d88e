package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.CsvExporter;
import com.quanoria.app.uv.session.Session;
import com.quanoria.io.StreamWritable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the record's traffic samples as CSV. The stream is left open for the caller.
 */
class TrafficCsvWriter implements StreamWritable {
	final ResearcherController controller;
	final Session session;

	TrafficCsvWriter(final ResearcherController controller, final Session session) {
		super();

		this.controller = controller;
		this.session = session;
	}

	@Override
	public void write(final OutputStream out)
		throws IOException {

		CsvExporter.writeBandwidth(out, session);
	}
}
