package com.quanoria.app.uv.downloader.support.media;

import com.quanoria.stream.MediaData;

/**
 * Receiver of a stream's audio, video and script data, such as an FLV file.
 */
public interface Sink {

    void writeAudio(MediaData audio);

    void writeVideo(MediaData video);

    /**
     * Script data, such as the onMetaData invocation.
     */
    void writeData(Object data);

    void close();
}
