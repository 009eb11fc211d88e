/*
 * Carries one recorded protocol message: the side that sent it, its message type, the chunk header
 * it arrived under and a payload whose class depends on the type. The static factories choose the
 * payload form for each type and box numeric values. The constructors stamp the wall-clock time of
 * creation. All fields are public and mutable, and offset starts at 0.
 */
package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;

import java.io.Serializable;

public final class Event implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Milliseconds from System.currentTimeMillis at construction; this is also the only input to
     * hashCode.
     */
    public long timestamp;
    public Endpoint side;
    /**
     * True from the four-argument constructor, which every chunk-control factory uses; false for
     * shared-object events; chosen by the caller for method invocations.
     */
    public boolean flag;
    public MessageType type;
    public ChunkHeader owner = null;
    public Object payload = null;
    public long offset = 0L;

    public static Event newSetChunkSize(final Endpoint side, final ChunkHeader owner, final int value)
    {
        return new Event(side, MessageType.SET_CHUNK_SIZE, owner, Integer.valueOf(value));
    }

    public static Event newAbortMessage(final Endpoint side, final ChunkHeader owner, final int cid)
    {
        return new Event(side, MessageType.ABORT_MESSAGE, owner, Integer.valueOf(cid));
    }

    public static Event newAcknowledgment(final Endpoint side, final ChunkHeader owner, final long value)
    {
        return new Event(side, MessageType.ACKNOWLEDGMENT, owner, Long.valueOf(value));
    }

    public static Event newUserControlMessage(final Endpoint side, final ChunkHeader owner, final UserControlMessage ucm)
    {
        return new Event(side, MessageType.USER_CONTROL_MESSAGE, owner, ucm);
    }

    public static Event newSetPeerBandwidth(final Endpoint side, final ChunkHeader owner, final int value)
    {
        return new Event(side, MessageType.SET_PEER_BANDWIDTH, owner, Integer.valueOf(value));
    }

    public static Event newWindowAcknowledgementSize(final Endpoint side, final ChunkHeader owner, final int value)
    {
        return new Event(side, MessageType.WINDOW_ACKNOWLEDGEMENT_SIZE, owner, Integer.valueOf(value));
    }

    public static Event newMethodInvocation(final Endpoint side, final boolean flag, final ChunkHeader owner, final CommandMessage cm)
    {
        return new Event(side, flag, MessageType.METHOD_INVOCATION, owner, cm);
    }

    public static Event newSharedObject(final Endpoint side, final ChunkHeader owner, final SharedObjectMessage som)
    {
        return new Event(side, false, MessageType.SHARED_OBJECT, owner, som);
    }

    public static Event newUnknown(final Endpoint side, final ChunkHeader owner, final byte[] payload)
    {
        return new Event(side, MessageType.UNKNOWN, owner, payload);
    }

    /**
     * Switching on a null type throws NullPointerException, so the type must be set, and the
     * no-argument constructor leaves it unset.
     */
    public static boolean isMedia(final Event e)
    {
        switch (e.type)
        {
            case AUDIO :
            case VIDEO :
            case FLV :
                return true;

            default :
                return false;
        }
    }

    public Event(final Endpoint s, final boolean f, final MessageType t, final ChunkHeader o, final Object p)
    {
        this.timestamp = System.currentTimeMillis();
        this.side = s;
        this.flag = f;
        this.type = t;
        this.owner = o;
        this.payload = p;
    }

    public Event(final Endpoint s, final MessageType t, final ChunkHeader o, final Object p)
    {
        this.timestamp = System.currentTimeMillis();
        this.side = s;
        this.flag = true;
        this.type = t;
        this.owner = o;
        this.payload = p;
    }

    /**
     * Leaves every field at its default: timestamp 0, flag false, and side, type, owner and
     * payload null.
     */
    public Event()
    {
    }

    /**
     * Compares every field except offset. Payloads compare with their own equals, so boxed numbers
     * match by value, while byte[] payloads from newUnknown match only when they are the same
     * array.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof Event))
        {
            return false;
        }

        final Event that = (Event) obj;

        if (this.timestamp != that.timestamp)
        {
            return false;
        }

        if (this.side != that.side)
        {
            return false;
        }

        if (this.flag != that.flag)
        {
            return false;
        }

        if (this.type != that.type)
        {
            return false;
        }

        if (this.owner == null ? that.owner != null : !this.owner.equals(that.owner))
        {
            return false;
        }

        return this.payload == null ? that.payload == null : this.payload.equals(that.payload);
    }

    @Override
    public int hashCode()
    {
        // Keeps the low 32 bits of the timestamp; equal events share a timestamp and so share a
        // hash.
        return (int) this.timestamp;
    }

    @Override
    public String toString()
    {
        // Leaves out flag, owner and offset.
        return "Session.Event [" + this.timestamp + ", " + this.side + ", " + this.type + ", " + this.payload + "]";
    }
}
