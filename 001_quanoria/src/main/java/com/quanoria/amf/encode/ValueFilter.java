package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.buffer.SourceChunk;
import com.quanoria.stream.MediaData;

import java.io.IOException;

/**
 * Turns the body of an audio, video or aggregate message into the media value handed to the
 * listener; SharedObjectCodec.readValue hands the body over as is when no filter is given.
 */
public interface ValueFilter {

    MediaData filter(SourceChunk value) throws IOException;
}
