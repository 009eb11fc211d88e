package com.quanoria.app.ui;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Stock borders.
 * 
 */
public final class Borders
{
	
	/** No border. */
	public static final Border NONE        = new EmptyBorder(0, 0, 0, 0);
	
	/** Side-padded border. */
	public static final Border SIDE_PADDED = new EmptyBorder(0, 4, 0, 4);
	
	/** Thin border. */
	public static final Border THIN        = new EmptyBorder(1, 1, 1, 1);
	
	/** Medium border. */
	public static final Border MEDIUM      = new EmptyBorder(2, 2, 2, 2);
	
	/** Large border. */
	public static final Border LARGE       = new EmptyBorder(4, 4, 4, 4);
	
	/**
	 * Creates a titled border.
	 * 
	 * @param title title.
	 * @return the created border.
	 */
	public static Border titled(final String title)
	{
		// The border is an empty 1-pixel inset, so only the title text is drawn and there is no
		// line around the content.
		return new TitledBorder(THIN, title);
	}
	
	// prevent instantiation
	private Borders()
	{
		super();
	}
	
}
