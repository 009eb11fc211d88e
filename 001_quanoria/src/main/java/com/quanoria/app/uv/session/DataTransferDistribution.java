package com.quanoria.app.uv.session;

/**
 * The message body bytes one side of a session sent, by kind of message.
 */
public final class DataTransferDistribution {

    public long audio;

    public long video;

    public long invocations;

    public long sharedObjects;

    /** Control messages, aggregates and messages that could not be decoded. */
    public long other;

    public long getAudio() {
        return audio;
    }

    public long getVideo() {
        return video;
    }

    public long getInvocations() {
        return invocations;
    }

    public long getSharedObjects() {
        return sharedObjects;
    }

    public long getOther() {
        return other;
    }

    public long getTotal() {
        return audio + video + invocations + sharedObjects + other;
    }

    void add(final MessageType type, final long bytes) {
        if (type == MessageType.AUDIO) {
            audio += bytes;
        } else if (type == MessageType.VIDEO) {
            video += bytes;
        } else if (type == MessageType.METHOD_INVOCATION) {
            invocations += bytes;
        } else if (type == MessageType.SHARED_OBJECT) {
            sharedObjects += bytes;
        } else {
            other += bytes;
        }
    }
}
