package com.quanoria.app.uv.downloader.support.s;

/**
 * Base of the message digests: a name, the digest length in bytes and the update/digest cycle.
 */
public abstract class HashAlgorithm {

    private final String name;
    private final int length;

    public HashAlgorithm(final String name, final int length) {
        this.name = name;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public abstract void reset();

    public abstract void updateByte(byte b);

    public abstract void updateBytes(byte[] src, int srcPos, int length);

    public abstract byte[] digest();

    /**
     * Returns an independent copy of the current state.
     */
    public abstract HashAlgorithm clone();
}
