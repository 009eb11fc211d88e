package com.quanoria.encoding;

import java.util.Arrays;

/**
 * Base64-style text encoding of binary data: every 4 characters of the alphabet carry 3 bytes.
 */
public final class Codec {
	/** The 64 characters in the order of the 6-bit values they stand for. */
	public static final byte[] ALPHABET =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	/**
	 * Builds the reverse table of an alphabet: the 6-bit value of each character, -1 for a
	 * character outside the alphabet.
	 */
	public static byte[] buildTable(final byte[] alphabet) {
		final byte[] table = new byte[256];

		Arrays.fill(table, (byte) -1);
		for (int i = 0; i < alphabet.length; i++) {
			table[alphabet[i] & 0xFF] = (byte) i;
		}
		return table;
	}

	/**
	 * Decodes srcLen characters (a multiple of 4) of src into srcLen / 4 * 3 bytes of dst.
	 *
	 * @throws IllegalArgumentException if a character is not in the table's alphabet
	 */
	public static void decode(
		final byte[] src,
		final int srcOff,
		final int srcLen,
		final byte[] dst,
		final int dstOff,
		final byte[] table) {

		int out = dstOff;

		for (int i = srcOff; i + 4 <= srcOff + srcLen; i += 4) {
			int bits = 0;

			for (int j = 0; j < 4; j++) {
				final int value = table[src[i + j] & 0xFF];

				if (value < 0) {
					throw new IllegalArgumentException("Not an encoded character at " + (i + j));
				}
				bits = (bits << 6) | value;
			}
			dst[out++] = (byte) (bits >> 16);
			dst[out++] = (byte) (bits >> 8);
			dst[out++] = (byte) bits;
		}
	}

	// to prevent instantiation
	private Codec() {
	}
}
