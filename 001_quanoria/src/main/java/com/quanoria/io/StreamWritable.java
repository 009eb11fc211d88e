package com.quanoria.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Content that writes itself to a stream: shared-object event bodies, export files, settings.
 */
public interface StreamWritable {

    void write(OutputStream out) throws IOException;
}
