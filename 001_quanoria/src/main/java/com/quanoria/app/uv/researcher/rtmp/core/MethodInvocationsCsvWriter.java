package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.CsvExporter;
import com.quanoria.app.uv.session.Session;
import com.quanoria.io.StreamWritable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the record's method invocations as CSV through the shared exporter; the caller owns and
 * closes the stream.
 */
class MethodInvocationsCsvWriter implements StreamWritable {
	final ResearcherController controller;
	final Session session;

	MethodInvocationsCsvWriter(final ResearcherController controller, final Session session) {
		super();

		this.controller = controller;
		this.session = session;
	}

	@Override
	public void write(final OutputStream out)
		throws IOException {

		CsvExporter.writeXml(out, session);
	}
}
