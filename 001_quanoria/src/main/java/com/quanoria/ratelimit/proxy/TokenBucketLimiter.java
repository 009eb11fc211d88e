package com.quanoria.ratelimit.proxy;

import com.quanoria.concurrent.Mapper;

/**
 * Limits data rate allowing to reach bitrate burst.
 */
public final class TokenBucketLimiter implements Mapper {

    /** End of the current time window. */
    private long lastTime = 0;

    /** Bytes accounted against the budget in the current window. */
    private int deficit = 0;

    /** Length of a time window in milliseconds. */
    private int windowMillis = 50;

    /**
     * Number of allowed bytes per time slice. Practically allows to achieve
     * burst of
     * {@link #windowMillis} milliseconds.
     */
    private volatile int budget = 0;

    /**
     * Constructs new instance of TokenBucketLimiter.
     */
    public TokenBucketLimiter() {
        // 16 * 8 * 1000 = 128000 bytes per second, which gives a budget of 6400 bytes per 50 ms
        // window.
        this(16L * 8L * 1000L);
    }

    /**
     * Constructs new instance of TokenBucketLimiter that trips to
     * {@code cutoffBytesPerSec} when rate limit is reached.
     * 
     * @param cutoffBytesPerSec allowed bytes per second
     */
    public TokenBucketLimiter(final long cutoffBytesPerSec) {
        super();
        // The budget is bytes per window, and the product is taken in long before the int cast:
        // 128000 * 50 / 1000 = 6400.
        this.budget = (int) ((cutoffBytesPerSec * this.windowMillis) / 1000L);
        this.lastTime = System.currentTimeMillis();
    }

    /**
     * @see com.quanoria.concurrent.Mapper#map(long,
     *      int)
     */
    public int map(final long now, final int requestedDelta) {
        // calculate unused tokens in current time window
        final long readdedTime = now - this.lastTime;
        // A new window opens only once now reaches the end of the current one. Until then the
        // deficit keeps counting against the same budget.
        if (readdedTime >= 0) {
            // change window
            this.lastTime = now + this.windowMillis;

            // Time already past the window end becomes a credit. For example, 25 ms late with a
            // 6400 budget gives -3200, so up to 9600 bytes pass. Being 50 ms or more late gives a
            // credit of one full budget.
            this.deficit =
                    -(readdedTime < this.windowMillis ? ((this.budget * (int) readdedTime) / this.windowMillis)
                            : this.budget);
        }

        // deliver as much as possible and account it
        final int pass = Math.min(this.budget - this.deficit, requestedDelta);
        // Whatever is handed out is charged, so later calls in this window get only what remains.
        this.deficit += pass;
        return pass;
    }
}
