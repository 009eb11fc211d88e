/*
 * Streams a generated report for a stream context's session to an output stream. The report file
 * is given to the ReportGenerator constructor.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.c.report.ReportGenerator;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.io.StreamWritable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

class ReportWriter implements StreamWritable {
	final ResearcherController controller;
	final File reportFile;
	final StreamContext streamContext;

	ReportWriter(final ResearcherController controller, final File reportFile, final StreamContext streamContext) {
		super();

		this.controller = controller;
		this.reportFile = reportFile;
		this.streamContext = streamContext;
	}

	@Override
	public void write(final OutputStream out)
		throws IOException {

		try {
			// OutputStreamWriter without a charset uses the platform default encoding.
			new ReportGenerator(reportFile).writeReport(
				new OutputStreamWriter(out), this.streamContext.getSession());
		} catch (final Exception e) {
			// Every failure, checked or not, is rethrown as an IOException so callers of write
			// handle one exception type.
			throw new IOException(e);
		}
	}
}
