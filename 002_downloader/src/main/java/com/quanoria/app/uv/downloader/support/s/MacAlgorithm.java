package com.quanoria.app.uv.downloader.support.s;

/**
 * Base of the keyed digests: onData(key) sets the key, then the update/digest cycle runs.
 */
public abstract class MacAlgorithm {

    private final String name;
    private final int length;

    public MacAlgorithm(final String name, final int length) {
        this.name = name;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public abstract void onData(Object key);

    public abstract void reset();

    public abstract void updateByte(byte b);

    public abstract void updateBytes(byte[] src, int srcPos, int length);

    public abstract byte[] digest();
}
