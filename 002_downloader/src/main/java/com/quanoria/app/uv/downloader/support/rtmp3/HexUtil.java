package com.quanoria.app.uv.downloader.support.rtmp3;

/**
 * HEX utility support class.
 */
public final class HexUtil {

    public static final String getVersion() {
        return "1.4.2";
    }

    /**
     * Sets HEX value.
     */
    public static void setHexKey(final String hex) {

        // One array element per hex digit, not packed.
        final byte[] key = hexToBytes(hex);
        RtmpConnection.onRawData(key);
    }

    /**
     * Converts hex string to an array of one digit value per byte.
     */
    private static byte[] hexToBytes(final String hex) {

        // For example "ab-12" becomes "ab12" and then {10, 11, 1, 2}. A non-hex character leaves
        // its byte 0, and a null hex throws on replaceAll.
        final String data = hex.replaceAll( "-", "" ); // remove all dashes
        final byte[] key  = new byte[data.length()];

        for (int i = 0, l = key.length; i < l; i++) {
          try {
            key[i] = (byte)( java.lang.Integer.parseInt(data.substring(i,i+1), 16) & 0x0F);
          } catch( final Exception e ) {
          }
        }
        return key;
    }


    /** Hidden constructor. */
    private HexUtil() { }
}
