package com.quanoria.app.uv.downloader.support.rtmp2;

/**
 * <p>
 * AMF object encoding type enumeration.
 * </p>
 */
public final class ObjectEncoding {

    /**
     * <p>
     * AMF0 type.
     * </p>
     */
    public static final ObjectEncoding AMF0 = new ObjectEncoding("AMF0");

    /**
     * <p>
     * AMF3 type.
     * </p>
     */
    public static final ObjectEncoding AMF3 = new ObjectEncoding("AMF3");

    /**
     * The constructor is private, so AMF0 and AMF3 are the only instances and comparing by
     * identity is enough.
     */
    private final String               name;

    private ObjectEncoding(final String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
