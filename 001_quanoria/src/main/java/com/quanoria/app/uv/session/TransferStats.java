package com.quanoria.app.uv.session;

/**
 * Figures of a session for its report.
 */
public final class TransferStats {

    /**
     * The answered method calls by latency: bar i counts the calls whose latency (ms) is above
     * bounds[i - 1] and up to bounds[i] (bar 0: up to bounds[0]).
     */
    public static RangeStats[] histogram(final Session session, final int[] bounds) {
        final RangeStats[] bars = new RangeStats[bounds.length];
        for (int i = 0; i < bounds.length; i++) {
            bars[i] = new RangeStats(bounds[i]);
        }
        for (final MessagePair call : session.getMethodInvocations()) {
            final long latency = call.getLatency();
            if (!call.hasResponse() || latency < 0) {
                continue;
            }
            for (final RangeStats bar : bars) {
                if (latency <= bar.bound) {
                    bar.count++;
                    break;
                }
            }
        }
        return bars;
    }

    /** What each side sent, by kind of message: index 0 the client (upload), 1 the server (download). */
    public static DataTransferDistribution[] aggregateDistribution(final Session session) {
        final DataTransferDistribution[] sides = { new DataTransferDistribution(), new DataTransferDistribution() };
        for (final Event event : session.getMessages()) {
            if (event.side != null && event.owner != null) {
                sides[event.side == Endpoint.CLIENT ? 0 : 1].add(event.type, event.owner.size);
            }
        }
        return sides;
    }

    private TransferStats() {
    }
}
