/*
 * Records one change to a shared object's data. It holds a type code and, for changes to a single
 * property, that property's name with its old and new values. All fields are final, so a change
 * cannot be altered after creation.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

/**
 * Shared object change.
 */
public final class SharedObjectChange {

    // change types

    public static final int CLEAR           = 0x00;
    public static final int CHANGE          = 0x01;
    public static final int DELETE          = 0x02;
    public static final int SET_DATA        = 0x03;

    /**
     * type is expected to be one of the four constants above, but neither constructor checks it.
     */
    public final int type;
    public final String name;
    public final Object oldValue;
    public final Object newValue;

    public SharedObjectChange(final int type, final String name, final Object oldValue, final Object newValue) {
        this.type = type;
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * For changes that concern no single property, such as CLEAR, the name and both values are
     * null.
     */
    public SharedObjectChange(final int type) {
        this.type = type;
        this.name = null;
        this.oldValue = null;
        this.newValue = null;
    }

    @Override
    public String toString() {
        return "ISharedObject.Change [" + this.type + "," + this.name + "," + this.oldValue + "," + this.newValue + "]";
    }
}
