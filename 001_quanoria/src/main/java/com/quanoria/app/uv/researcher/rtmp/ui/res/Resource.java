package com.quanoria.app.uv.researcher.rtmp.ui.res;

import java.awt.Image;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Static access to resources stored beside this class on the classpath; the private constructor
 * allows only the one internal instance.
 */
public final class Resource {

	private static Resource instance = new Resource();

	public static Image getImage(final String name) {
		try (final InputStream in = getResourceAsStream(name)) {
			// Any failure, such as a missing resource giving a null stream, returns null instead
			// of throwing.
			return ImageIO.read(in);
		}
		catch (final Exception e) {
			return null;
		}
	}

	public static Icon getIcon(final String name) {
		return new ImageIcon(getImage(name));
	}

	/**
	 * Returns the class used to load resources.
	 *
	 * @return the class
	 */
	public static final Class getResource() {
		return instance.getClass();
	}

	/**
	 * Opens a resource relative to this class.
	 */
	public static final InputStream getResourceAsStream(final String name) {
		// A name without a leading slash resolves relative to this class's package.
		return instance.getClass().getResourceAsStream(name);
	}

	private Resource() {
	}
}
