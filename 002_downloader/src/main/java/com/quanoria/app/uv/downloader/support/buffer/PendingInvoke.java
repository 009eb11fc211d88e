package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.app.uv.downloader.support.rtmp2.ResultHandler;

/**
 * An invocation sent with a result handler, waiting in {@link ChannelSlots} for the reply with the
 * same transaction id.
 */
public final class PendingInvoke {
    public final CommandMessage invocation;
    public final ResultHandler resultHandler;

    public PendingInvoke(final CommandMessage invocation, final ResultHandler resultHandler) {
        this.invocation = invocation;
        this.resultHandler = resultHandler;
    }
}
