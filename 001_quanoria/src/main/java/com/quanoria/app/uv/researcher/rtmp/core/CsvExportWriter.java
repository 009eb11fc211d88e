/*
 * Adapts one session to StreamWritable so callers can stream it out as CSV. write passes the
 * stream and session to CsvExporter.writeCsv and does not close the stream itself.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.CsvExporter;
import com.quanoria.app.uv.session.Session;
import com.quanoria.io.StreamWritable;

import java.io.IOException;
import java.io.OutputStream;

class CsvExportWriter implements StreamWritable {
	final ResearcherController controller;
	final Session session;

	CsvExportWriter(final ResearcherController controller, final Session session) {
		super();

		this.controller = controller;
		this.session = session;
	}

	@Override
	public void write(final OutputStream out)
		throws IOException {

		CsvExporter.writeCsv(out, session);
	}
}
