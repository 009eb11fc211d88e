package com.quanoria.app.uv.session;

import com.quanoria.util.ObjectList;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * The media streams of a session in the order they were first seen, each found by its message
 * stream id.
 */
public final class StreamList implements Serializable, Iterable<StreamState>
{
    private static final long serialVersionUID = 1L;

    private final List<StreamState> items = new ObjectList<StreamState>();

    public StreamState getStream(final int index)
    {
        return this.items.get(index);
    }

    public int indexOf(final StreamState item)
    {
        return this.items.indexOf(item);
    }

    public int size()
    {
        return this.items.size();
    }

    public int getOverallCount()
    {
        return this.items.size();
    }

    public int getActiveCount()
    {
        int count = 0;

        for (final StreamState item : this.items)
        {
            if (item.isLive())
            {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns the stream with the given id, or null if none was seen.
     */
    public StreamState find(final int streamId)
    {
        for (final StreamState item : this.items)
        {
            if (item.getId() == streamId)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns the stream with the event's stream id, creating it from that event when it is new.
     */
    public StreamState getOrCreate(final int streamId, final Event e)
    {
        StreamState state = find(streamId);

        if (state == null)
        {
            state = new StreamState(streamId, e);
            this.items.add(state);
        }

        return state;
    }

    public Iterator<StreamState> iterator()
    {
        return this.items.iterator();
    }
}
