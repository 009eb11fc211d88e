package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Map;

/**
 * An adapter class for {@link StreamEvents}. Subclass of this class can
 * override only required methods.
 */
public class NoOpStreamStatusListener implements StreamEvents {

    /**
     * Every StreamEvents callback is empty here, so subclasses override only the events they care
     * about.
     */
    public void onStreamError(final NetStream stream, final String servicename, final Exception e) {
    }

    public void onStreamMetaData(final NetStream stream, final Map args) {
    }

    public void onStreamStatus(final NetStream stream, final String args) {
    }

    public void onStreamInfo(final NetStream stream, final Map args) {
    }

    public void onStreamProperties(final NetStream stream, final Map info) {
    }

    public void onStreamResult(final NetStream stream, final Map info) {
    }

}
