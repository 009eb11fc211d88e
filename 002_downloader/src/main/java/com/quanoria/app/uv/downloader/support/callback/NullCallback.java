package com.quanoria.app.uv.downloader.support.callback;

/**
 * <p>
 * Null implementation of a callback.
 * </p>
 */
public class NullCallback implements Callback {

    /**
     * Ignores both outcomes, for callers that need a non-null callback but no result.
     */
    @Override
    public void onSuccess(final Object data) {
        // nop
    }

    @Override
    public void onFailure(final Exception error) {
        // nop
    }

}
