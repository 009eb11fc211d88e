/*
 * Keeps two pairs of byte counts. countIn and countOut total bytes against acknowledgement windows
 * and call countRead or countWritten each time a total passes its next window mark. addReceived
 * and addSent keep separate totals, returned by getTimestamp and getElapsedTime.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

/**
 * Traffic statistics counter
 */
public final class TrafficMonitor extends ByteCounter {

    private long inWindow = 131072L;
    private long outWindow = 131072L;
    private long bytesIn = 0L;
    private long bytesOut = 0L;
    private long nextInAckAt = 0L;
    private long nextOutAckAt = 0L;
    private long lastInTime = 0L;
    private long lastOutTime = 0L;

    private long receivedTotal = 0L;
    private long sentTotal = 0L;

    public TrafficMonitor() {
        this(65536, 65536);
    }

    public TrafficMonitor(final int inWindow, final int outWindow) {
        this.inWindow = inWindow;
        this.outWindow = outWindow;
        // The field initializers are replaced here; with the default constructor both windows are
        // 65536, and the first mark equals the window.
        nextInAckAt = this.inWindow;
        nextOutAckAt = this.outWindow;
    }

    public final long getBytesRead() {
        return bytesIn;
    }

    public final long getBytesWritten() {
        return bytesOut;
    }

    public long getTimestamp() {
        return receivedTotal;
    }

    public long getElapsedTime() {
        return sentTotal;
    }

    public long getLastActivity() {
        return lastInTime;
    }

    public long getLastOutTime() {
        return lastOutTime;
    }

    public void countIn(final int data) {
        bytesIn += data;
        lastInTime = System.currentTimeMillis();
        // With window 65536, the call that takes bytesIn past 65536 reports the total and moves
        // the mark to 131072. The mark moves one window per call, so one large count crossing
        // several windows reports once and later calls keep reporting until the mark passes the
        // total.
        if (bytesIn > nextInAckAt) {
            nextInAckAt += inWindow;
            countRead(bytesIn);
        }
    }

    public void countOut(final int data) {
        bytesOut += data;
        lastOutTime = System.currentTimeMillis();
        if (bytesOut > nextOutAckAt) {
            nextOutAckAt += outWindow;
            countWritten(bytesOut);
        }
    }

    public void addReceived(final int data) {
        receivedTotal += data;
    }

    public void addSent(final int data) {
        sentTotal += data;
    }

    /** Detaches the listener. */
    public void reset() {
        addListener(null);
    }
}
