package com.quanoria.encoding;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible encoding of any text into characters that a properties file keeps as they are, such
 * as the backslashes and braces of a Windows device name.
 */
public final class TextCodec {

	public static String encode(final String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @throws IllegalArgumentException if the value is not an encoded text
	 */
	public static byte[] decode(final String value) {
		return Base64.getDecoder().decode(value);
	}

	private TextCodec() {
	}
}
