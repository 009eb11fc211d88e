package com.quanoria.net.packet;

/**
 * Helpers for reading packet fields and formatting bytes as readable
 * {@code String}s.
 * 
 * @see Integer#toHexString(int)
 */
public final class ByteFormat {

    private ByteFormat() {
        super();
    }

    /**
     * Converts the specified array of bytes into its hexadecimal equivalent.
     * 
     * @param data
     *            the array of bytes to convert
     * 
     * @param chunkSeparator
     *            a string separating each pair of two adjacent bytes
     * 
     * @return a hexadecimal string equivalent for elements contained in data
     * 
     * @see #toHex(byte[], int, int, String)
     */
    public static String toHex(final byte[] data, final String chunkSeparator) {
        // Converts the whole array.
        return toHex(data, 0, data.length, chunkSeparator);
    }

    /**
     * Converts the specified array of bytes into its hexadecimal equivalent.
     * 
     * @param data
     *            the array of bytes to convert
     * 
     * @param offset
     *            the index at which to start
     * 
     * @param length
     *            the number of bytes to convert
     * 
     * @param chunkSeparator
     *            a string separating each pair of two adjacent bytes
     * 
     * @return a hexadecimal string equivalent for elements contained in data
     */
    public static String toHex(final byte[] data, final int offset, final int length,
            final String chunkSeparator) {
        // Capacity is 5 + separator characters per byte: "0x", two digits, the separator and a
        // space.
        final StringBuilder output = new StringBuilder(length * (5 + chunkSeparator.length()));
        final int end = offset + length;

        for (int i = offset; i < end; i++) {
            // Masking with 0xFF maps negative bytes to 0..255 first, so (byte) -1 becomes "FF".
            final String hex = Integer.toHexString(data[i] & 0xFF).toUpperCase();

            output.append("0x");
            // Pads single digits, giving 0x0A rather than 0xA.
            output.append((hex.length() < 2) ? "0" : "");
            output.append(hex);

            // The separator and a space go between bytes only, not after the last. For example,
            // {1, -1} with "," gives "0x01, 0xFF", and zero length gives an empty string.
            if (i < end - 1) {
                output.append(chunkSeparator);
                output.append(" ");
            }
        }

        return output.toString();
    }

    /**
     * Obtains an IPv4 address.
     * 
     * @param data
     *            input data
     * 
     * @param offset
     *            offset
     * 
     * @return an IP v4 address
     */
    public static String toIpAddress(final byte[] data, int offset) {
        final StringBuilder sb = new StringBuilder(32);

        for (int i = offset, j = offset + 4; i < j; i++) {
            sb.append(data[i] & 0xFF);

            if (i < j - 1) {
                sb.append(".");
            }
        }

        return sb.toString();
    }

    /**
     * Obtains an IPv4 address.
     * 
     * @param n
     *            an integer containing an IPv4 address
     * 
     * @return an IPv4 address
     */
    public static String toIpAddress(final int n) {
        final StringBuilder sb = new StringBuilder(32);

        for (int i = 0; i < 4; i++) {
            // The subtraction binds tighter than >>, so the shifts are 24, 16, 8, 0, most
            // significant octet first. The mask removes sign extension.
            sb.append((n >> 24 - i * 8) & 0xFF);

            if (i < 4 - 1) {
                sb.append(".");
            }
        }

        return sb.toString();
    }

    /**
     * Reads a big-endian unsigned 16-bit value from {@code b}.
     * 
     * @param b
     *            the input data
     * 
     * @param index
     *            the data index
     * 
     * @return the extracted data
     */
    public static int readUnsignedShort(byte[] b, int index) {
        // Big-endian, result 0..65535. For example, bytes 0x01, 0xBB give 443.
        return ((b[index] & 0xFF) << 8) + (b[index + 1] & 0xFF);
    }

    /**
     * Reads a big-endian 32-bit integer from {@code b}.
     * 
     * @see #readUnsignedShort(byte[], int)
     * 
     * @param b
     *            the input data
     * 
     * @param index
     *            where the bytes are read from
     * 
     * @return the extracted integer
     */
    public static int readInt(byte[] b, int index) {
        // The result is negative when the first byte is 0x80 or more; use & 0xFFFFFFFFL for the
        // unsigned value.
        return ((b[index] & 0xFF) << 24) + ((b[index + 1] & 0xFF) << 16)
                + ((b[index + 2] & 0xFF) << 8) + (b[index + 3] & 0xFF);
    }

    public static byte[] readMacAddress(byte[] data, int offset) {
        final byte[] result = new byte[6];

        System.arraycopy(data, offset, result, 0, 6);

        return result;
    }

}
