package com.quanoria.app.uv.session;

import java.io.Serializable;

/**
 * The bytes waiting in the relay's throttle buffers at one moment of the session.
 */
public final class BandwidthSample implements Serializable {
    private static final long serialVersionUID = 1L;

    public final long timestamp;
    public final long downloadBuffer;
    public final long uploadBuffer;

    public BandwidthSample(final long timestamp, final long download, final long upload) {
        this.timestamp = timestamp;
        this.downloadBuffer = download;
        this.uploadBuffer = upload;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof BandwidthSample)) {
            return false;
        }
        final BandwidthSample that = (BandwidthSample) obj;
        return this.timestamp == that.timestamp && this.downloadBuffer == that.downloadBuffer
                && this.uploadBuffer == that.uploadBuffer;
    }

    @Override
    public int hashCode() {
        return (int) this.timestamp;
    }
}
