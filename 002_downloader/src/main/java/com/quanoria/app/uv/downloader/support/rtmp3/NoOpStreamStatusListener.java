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
    public void onFailure(final NetStream stream, final String servicename, final Exception e) {
    }

    public void onMetaData(final NetStream stream, final Map args) {
    }

    public void onInfo(final NetStream stream, final String args) {
    }

    public void onStatus(final NetStream stream, final Map args) {
    }

    public void onProperties(final NetStream stream, final Map info) {
    }

    public void onNetStatus(final NetStream stream, final Map info) {
    }

}
