package com.quanoria.app.uv.session;

import java.io.Serializable;

/**
 * A pair of rates in bytes per second, download (server to client) and upload.
 */
public final class BufferSize implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int download;
    public final int upload;

    public BufferSize(final int download, final int upload) {
        this.download = download;
        this.upload = upload;
    }

    @Override
    public String toString() {
        return "BufferSize [" + this.download + ", " + this.upload + "]";
    }
}
