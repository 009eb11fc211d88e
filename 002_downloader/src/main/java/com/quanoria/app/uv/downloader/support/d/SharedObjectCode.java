/*
 * Holds the status code strings reported for shared object failures: no access, no read or write
 * access, failed creation and bad persistence.
 */
package com.quanoria.app.uv.downloader.support.d;

/**
 * Shared object status codes.
 */
public final class SharedObjectCode {

    public static final String NO_ACCESS                = "SharedObject.NoAccess";
    public static final String NO_READ_ACCESS           = "SharedObject.NoReadAccess";
    public static final String NO_WRITE_ACCESS          = "SharedObject.NoWriteAccess";
    public static final String OBJECT_CREATION_FAILED   = "SharedObject.ObjectCreationFailed";
    public static final String BAD_PERSISTENCE          = "SharedObject.BadPersistence";

    /** Hidden constructor. */
    private SharedObjectCode() { }
}
