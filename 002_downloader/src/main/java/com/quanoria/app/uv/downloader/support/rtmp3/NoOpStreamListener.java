package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.List;
import java.util.Map;

/**
 * An adapter class for {@link SharedObjectListener}. Subclass of this class can
 * override only required methods.
 */
public class NoOpStreamListener implements SharedObjectListener {

    /**
     * Empty defaults, so subclasses override only the shared object events they need.
     */
    public void onError(final SharedObject so, final String name, final Exception error) {
    }

    public void onStatus(final SharedObject so, final Map attributes) {
    }

    public void onSync(final SharedObject so, final List changes) {
    }

}
