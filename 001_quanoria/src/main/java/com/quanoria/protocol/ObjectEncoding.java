package com.quanoria.protocol;

import java.io.Serializable;

/**
 * Only AMF0 and AMF3 are created, since the constructor is private; equals is not overridden, so
 * comparison is by identity.
 */
public final class ObjectEncoding implements Serializable {

	private static final long serialVersionUID = 1;

	public static final ObjectEncoding AMF0 = new ObjectEncoding("AMF0");
	public static final ObjectEncoding AMF3 = new ObjectEncoding("AMF3");

	private final String name;

	private ObjectEncoding(final String name) {
		this.name = name;
	}

	/**
	 * Gets the name of object encoding. Shortcut method for {@link Object#toString()} method.
	 *
	 * @return the name of object encoding
	 */
	public final String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
