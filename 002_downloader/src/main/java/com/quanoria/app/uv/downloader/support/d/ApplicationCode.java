/*
 * Holds string codes for application-level messages: script errors and warnings, low memory,
 * shutdown and garbage collection. The private constructor keeps the class from being
 * instantiated.
 */
package com.quanoria.app.uv.downloader.support.d;

/**
 * Application message codes.
 */
public final class ApplicationCode {

    public static final String SCRIPT_ERROR      = "Application.Script.Error";
    public static final String SCRIPT_WARNING    = "Application.Script.Warning";

    public static final String LOW_MEMORY        = "Application.Resource.LowMemory";
    public static final String SHUTDOWN          = "Application.Shutdown";

    public static final String GC                = "Application.GC";

    /** Hidden constructor. */
    private ApplicationCode() { }
}
