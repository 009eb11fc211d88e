/*
 * One deferred serialisation step whose execute may fail with IOException.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import java.io.IOException;

public interface EncodeTask {

	void execute() throws IOException;

}
