package com.quanoria.app.browser;

/**
 * Urls and associated constants.
 * 
 */
public final class Urls
{	
	/** HOST. */
	public static final String HOST              = "vendor.example";
	
	/** PORT. */
	public static final int    PORT              = 80;
	
	/** BASE_URL. */
	public static final String BASE_URL          = "http://www." + HOST;
	
	/** MANAGEMENT_PATH. */
	public static final String MANAGEMENT_PATH   = "/Application.management";
	
	/**
	 * Returns a purchase URL for the specified product ID. 
	 * 
	 * @param productId product ID.
	 * @return URL.
	 */
	public static String purchaseUrl(final String productId)
	{
		return BASE_URL + "/purchase.jsf?id=" + productId;
	}
	
	// to prevent instantiation
	private Urls()
	{
		super();
	}
	
}
