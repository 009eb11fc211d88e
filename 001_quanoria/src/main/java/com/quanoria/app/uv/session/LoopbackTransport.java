/*
 * Feeds bytes straight into a StreamListener on the calling thread in place of a network
 * connection, and reports fixed host strings, port -1 and timeout -1. connect stores and resets
 * the listener, write pushes each chunk to it, and getInput rereads the last chunk written.
 */
package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;
import com.quanoria.app.uv.downloader.support.e.StreamListener;
import com.quanoria.net.rtmp.RtmptBase;

import java.io.InputStream;
import java.io.OutputStream;

public final class LoopbackTransport extends RtmptBase
{
    private ByteSlice inputBuffer = null;
    private ByteSlice outputBuffer = new ByteSlice(16);
    private StreamListener channel = null;

    /**
     * Runs onData on the caller's thread before returning; connect must have been called
     * first.
     */
    public void write(final byte[] src, final int off, final int len)
    {
        // Kept so that getInput can return a fresh reader over this same chunk; the next write
        // replaces it.
        this.inputBuffer = new ByteSlice(src, off, len);
        this.channel.onData(new BufferDataInput(this.inputBuffer), len);
    }

    public String getScheme()
    {
        return "client.host";
    }

    public int getPort()
    {
        return -1;
    }

    public String getAppName()
    {
        return "server.host";
    }

    public int getTimeout()
    {
        return -1;
    }

    public void connect(final StreamListener channel)
    {
        this.channel = channel;
        this.channel.reset();
    }

    public void close()
    {
    }

    public void flush()
    {
    }

    public InputStream getInput()
    {
        // Each call starts a new reader at the start of the slice; before any write the slice is
        // still null.
        return new BufferDataInput(this.inputBuffer);
    }

    public OutputStream getOutput()
    {
        return new ByteBuffer(this.outputBuffer);
    }
}
