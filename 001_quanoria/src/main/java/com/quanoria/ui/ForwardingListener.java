/*
 * Listener that does no work on the calling thread. Each event's signature and arguments are
 * wrapped, together with this listener, in a MessageTask and handed to UiDispatcher.dispatch.
 */
package com.quanoria.ui;

import com.quanoria.event.EventSignature;
import com.quanoria.event.Listener;

/**
 * Hands events over to the UI dispatcher.
 */
public final class ForwardingListener implements Listener {
    final Listener delegate;

    /**
     * Constructs.
     *
     * @param delegate
     */
    public ForwardingListener(final Listener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handleEvent(final EventSignature signature,
                            final Object... arguments) {
        UiDispatcher.dispatch(new MessageTask(this,
                                                        signature,
                                                        arguments));
    }
}
