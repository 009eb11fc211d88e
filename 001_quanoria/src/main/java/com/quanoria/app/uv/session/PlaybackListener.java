/*
 * Gathers playback statistics from FLV tags into a StreamState. For each audio or video tag it
 * stores the codec byte, then records the sample size at a time relative to the first tag of that
 * kind. Video tags also trigger accumulateVideo on the target MediaData. Other tag types change no
 * state.
 */
package com.quanoria.app.uv.session;

import com.quanoria.flv.TagListener;
import com.quanoria.stream.MediaData;
import com.quanoria.stream.MediaStreamInfo;

import java.io.IOException;
import java.io.InputStream;

class PlaybackListener implements TagListener
{
    final MediaData target;
    final StreamState owner;

    PlaybackListener(final StreamState owner, final MediaData target)
    {
        this.owner = owner;
        this.target = target;
    }

    public void onTag(final int type, final int size, final long timestamp, final InputStream in) throws IOException
    {
        switch (type)
        {
            case 8 : // audio tag
            {
                // The start time is taken from the first audio tag played, even at timestamp 0.
                if (this.owner.audioDelay < 0L)
                {
                    this.owner.audioDelay = timestamp;
                }

                this.owner.audioFormat = in.read();
                MediaStreamInfo.recordSample(this.owner.audioStats.audioInfo, timestamp - this.owner.audioDelay, size);
            }
            break;

            case 9 : // video tag
            {
                // A negative videoDelay means no video tag has been seen yet; the first one fixes
                // the base, so its own sample is recorded at time 0.
                if (this.owner.videoDelay < 0L)
                {
                    this.owner.videoDelay = timestamp;
                }

                this.owner.videoFormat = in.read();
                MediaStreamInfo.recordSample(this.owner.audioStats.videoInfo, timestamp - this.owner.videoDelay, size);
                this.owner.accumulateVideo(this.target);
            }
            break;
        }

        // skip the rest of the tag body after the format byte
        in.skip(size - 1);
    }

    public void onPreviousTagSize(final int size)
    {
    }
}
