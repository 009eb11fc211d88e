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
    public void onSharedObjectError(final SharedObject so, final String name, final Exception error) {
    }

    public void onSharedObjectSync(final SharedObject so, final Map attributes) {
    }

    public void onSharedObjectChange(final SharedObject so, final List changes) {
    }

}
