package com.quanoria.app.uv.downloader.support.rtmp3;

/**
 * Basic connection statistics including in and out bytes and packet counters.
 */
public final class ConnectionInfo {

    /**
     * Fields are final, so each instance is a fixed snapshot.
     */
    public final long bytesRead;
    public final long bytesWritten;
    public final long packetsRead;
    public final long packetsWritten;

    /**
     * Creates statistics container.
     */
    public ConnectionInfo(final long bytesRead, final long bytesWritten, final long packetsRead,
                          final long packetsWritten) {
        this.bytesRead = bytesRead;
        this.bytesWritten = bytesWritten;
        this.packetsRead = packetsRead;
        this.packetsWritten = packetsWritten;
    }

    /**
     * Creates statistics container.
     */
    public ConnectionInfo() {
          // Starts all counters at zero.
          this(0L, 0L, 0L, 0L);
    }

    /**
     * Returns string representation.
     * 
     * @return string representation
     */
    @Override
    public String toString() {
        // For example "NetConnection.Info [bytes (r/w): 10/20, packets (r/w): 1/2]".
        return "NetConnection.Info"+" [bytes (r/w): "+this.bytesRead+"/"+this.bytesWritten+", "+
                                    "packets (r/w): "+this.packetsRead+"/"+this.packetsWritten+"]";
    }
}
