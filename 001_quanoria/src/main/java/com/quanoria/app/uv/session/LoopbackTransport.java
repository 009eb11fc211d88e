package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;
import com.quanoria.net.rtmp.ReadHandler;
import com.quanoria.net.rtmp.RtmptBase;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * In-memory transport: bytes written are handed straight to the channel instead of a socket.
 */
public final class LoopbackTransport extends RtmptBase
{
    private ByteSlice inputBuffer = null;
    private ByteSlice outputBuffer = new ByteSlice(16);
    private ReadHandler channel = null;

    /**
     * Runs handleRead on the caller's thread before returning; setChannel must have been called
     * first.
     */
    public void write(final byte[] src, final int off, final int len)
    {
        this.inputBuffer = new ByteSlice(src, off, len);
        this.channel.handleRead(new BufferDataInput(this.inputBuffer), len);
    }

    public String getLocalHost()
    {
        return "client.host";
    }

    public int getLocalPort()
    {
        return -1;
    }

    public String getRemoteHost()
    {
        return "server.host";
    }

    public int getRemotePort()
    {
        return -1;
    }

    /**
     * Starts the channel as soon as it is set.
     */
    public void setChannel(final ReadHandler channel)
    {
        this.channel = channel;
        this.channel.start();
    }

    public void close()
    {
    }

    public void reset()
    {
    }

    /**
     * Re-reads the last written block from its start; before any write it wraps null.
     */
    public InputStream getInputStream()
    {
        return new BufferDataInput(this.inputBuffer);
    }

    /**
     * Each call returns a new stream over the same 16-byte-initial output slice.
     */
    public OutputStream getOutputStream()
    {
        return new ByteBuffer(this.outputBuffer);
    }
}
