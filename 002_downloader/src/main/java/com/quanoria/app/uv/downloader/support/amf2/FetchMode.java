/*
 * Holds three string constants naming fetch modes; the private constructor blocks instances, so
 * callers only read the static fields.
 */
package com.quanoria.app.uv.downloader.support.amf2;

/**
 * Fetch modes.
 */
public final class FetchMode {

	//-------------------------------------------------------------------------
	// Static variables
	//-------------------------------------------------------------------------

	public static final String FETCH_ON_DEMAND = "ondemand";
	/**
	 * These are plain strings, so compare a received mode against them with equals.
	 */
	public static final String FETCH_ALL = "fetchall";
	public static final String PAGE = "page";

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	private FetchMode() {
		// no op
	}

}
