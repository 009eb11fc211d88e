package com.quanoria.app.uv.downloader.support.s;

/**
 * RC4 state of one RTMPE direction; the same call encrypts and decrypts.
 */
public final class Rc4Cipher {

    private final int[] state = new int[256];
    private int i = 0;
    private int j = 0;

    public Rc4Cipher(final byte[] key) {
        for (int k = 0; k < 256; k++) {
            state[k] = k;
        }
        for (int k = 0, m = 0; k < 256; k++) {
            m = (m + state[k] + key[k % key.length]) & 0xff;
            final int t = state[k];
            state[k] = state[m];
            state[m] = t;
        }
    }

    /**
     * Returns the processed byte as 0..255.
     */
    public int encryptByte(final byte b) {
        i = (i + 1) & 0xff;
        j = (j + state[i]) & 0xff;
        final int t = state[i];
        state[i] = state[j];
        state[j] = t;
        return (b ^ state[(state[i] + state[j]) & 0xff]) & 0xff;
    }

    /**
     * Processes len bytes of src into dst (in place when both are the same); a negative len does
     * nothing.
     */
    public void encryptBytes(final byte[] src, final int srcOff, final byte[] dst, final int dstOff, final int len) {
        for (int k = 0; k < len; k++) {
            dst[dstOff + k] = (byte) encryptByte(src[srcOff + k]);
        }
    }
}
