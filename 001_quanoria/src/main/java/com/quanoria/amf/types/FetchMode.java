/*
 * Holds the string names of the fetch modes as constants; the private constructor prevents
 * instances.
 */
package com.quanoria.amf.types;

/**
 * Fetch mode names.
 */
public final class FetchMode {

    public static final String ON_DEMAND = "ondemand";

    public static final String FETCH_ALL = "fetchall";

    public static final String PAGE = "page";

    /**
     * Prevents object initialization.
     */
    private FetchMode() {
    }
}
