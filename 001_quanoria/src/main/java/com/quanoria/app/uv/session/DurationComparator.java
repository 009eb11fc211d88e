/*
 * Orders message pairs by their latency, where a pair without a response counts as -1.
 */
package com.quanoria.app.uv.session;

import java.util.Comparator;

/**
 * Compares the duration of message pairs.
 *
 */
final class DurationComparator implements Comparator<MessagePair> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(MessagePair messagePair1, MessagePair messagePair2) {
        // For example, latencies 250 and 40 give 210, so the first pair sorts after the second.
        return (int) (messagePair1.getLatency() - messagePair2.getLatency());
    }
}
