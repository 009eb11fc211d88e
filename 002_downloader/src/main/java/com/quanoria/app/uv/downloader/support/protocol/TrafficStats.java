/*
 * Snapshot of a protocol layer's traffic counters: total bytes and packets in each direction, a
 * pair of byte values under the *At names, and the time it was taken. The public fields can be set
 * directly or through the constructors. toString prints only the byte and packet totals.
 */
package com.quanoria.app.uv.downloader.support.protocol;

import java.io.Serializable;

public final class TrafficStats implements Serializable {
    /**
     * Fixed serial version, so serialized snapshots stay readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    /*
     * MISC
     */
    public long timestamp;

    /*
     * FIELDS
     */
    // - bytes read
    // - bytes written
    // - packets read
    // - packets written
    public long bytesRead, bytesWritten;
    public long packetsRead, packetsWritten;
    public long bytesReadAt, bytesWrittenAt;

    /*
     * CONSTRUCTORS
     */
    public TrafficStats(final long timestamp,
                        final long bytesRead, final long bytesWritten,
                        final long packetsRead, final long packetsWritten,
                        final long bytesReadAt, final long bytesWrittenAt) {
        // The timestamp comes from the caller here, not from the clock as in the other
        // constructors.
        this();
        this.timestamp = timestamp;
        this.bytesRead = bytesRead;
        this.bytesWritten = bytesWritten;
        this.packetsRead = packetsRead;
        this.packetsWritten = packetsWritten;
        this.bytesReadAt = bytesReadAt;
        this.bytesWrittenAt = bytesWrittenAt;
    }

    public TrafficStats(final long bytesRead,
                        final long bytesWritten,
                        final long packetsRead,
                        final long packetsWritten,
                        final long bytesReadAt,
                        final long bytesWrittenAt) {
        this();
        // Stamps the snapshot with the current time in milliseconds.
        this.timestamp = System.currentTimeMillis();
        this.bytesRead = bytesRead;
        this.bytesWritten = bytesWritten;
        this.packetsRead = packetsRead;
        this.packetsWritten = packetsWritten;
        this.bytesReadAt = bytesReadAt;
        this.bytesWrittenAt = bytesWrittenAt;
    }

    public TrafficStats(final long bytesRead, final long bytesWritten,
                        final long packetsRead, final long packetsWritten) {
        this();
        this.timestamp = System.currentTimeMillis();
        this.bytesRead = bytesRead;
        this.bytesWritten = bytesWritten;
        this.packetsRead = packetsRead;
        this.packetsWritten = packetsWritten;
        // Without explicit values, the *At fields copy the totals; bytesRead 500 gives bytesReadAt
        // 500.
        this.bytesReadAt = this.bytesRead;
        this.bytesWrittenAt = this.bytesWritten;
    }

    /**
     * Leaves every field at zero.
     */
    public TrafficStats() {
        super();
    }

    /*
     * PUBLIC
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        // The label is "ProtocolLayerInfo", and the timestamp and *At fields are left out.
        // Example: ProtocolLayerInfo [bytes (r/w): 500/200, packets (r/w): 4/3].
        sb.append("ProtocolLayerInfo [");

        sb.append("bytes (r/w): ").append(this.bytesRead).append("/")
                .append(this.bytesWritten).append(", ");

        sb.append("packets (r/w): ").append(this.packetsRead).append("/")
                .append(this.packetsWritten);

        sb.append("]");

        return sb.toString();
    }
}
