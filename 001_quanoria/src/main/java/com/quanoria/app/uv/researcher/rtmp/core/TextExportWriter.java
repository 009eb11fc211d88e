package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.CsvExporter;
import com.quanoria.app.uv.session.Session;
import com.quanoria.io.StreamWritable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Text export writes the bandwidth table of the record. The stream is left open for the caller.
 */
class TextExportWriter implements StreamWritable {
	final ResearcherController controller;
	final Session session;

	TextExportWriter(final ResearcherController controller, final Session session) {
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
