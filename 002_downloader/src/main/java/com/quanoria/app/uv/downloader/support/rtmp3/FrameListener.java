/*
 * Receives each media frame that a dispatcher forwards to it.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

public interface FrameListener {

    void onFrame(final MediaData frame);

}
