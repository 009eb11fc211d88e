package com.quanoria.app.uv.session;

/**
 * Read/write event recipient.
 * 
 */
interface ReadWriteListener {

    /**
     * Informs the recipient that the specified data is read from a source.
     * 
     * @param b
     *            byte array containing data
     * @param off
     *            start offset
     * @param len
     *            number of bytes available to be extracted
     */
    void onRead(byte[] b, int off, int len);

    /**
     * Informs the recipient that the specified data is written to a destination.
     * 
     * @param b
     *            byte array containing data
     * @param off
     *            start offset
     * @param len
     *            number of bytes available to be extracted
     */
    void onWrite(byte[] b, int off, int len);
}
