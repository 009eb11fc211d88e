/*
 * Pairs RTMP command requests with their _result or _error replies, in arrival order. dispatch
 * receives every method-invocation event. A reply that finds its request replaces that pair in
 * place with one holding both messages; anything else is appended as a new pair whose request is
 * the event. The payload of every event passed in, and of every stored request, must be a
 * CommandMessage.
 */
package com.quanoria.app.uv.session;

import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.util.ObjectList;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class TransactionSet implements Serializable, Iterable<MessagePair>
{
    private static final long serialVersionUID = 1L;

    private List<MessagePair> items = null;

    public TransactionSet()
    {
        this.items = new ObjectList<MessagePair>();
    }

    public MessagePair getItem(final int index)
    {
        return this.items.get(index);
    }

    public int indexOf(final MessagePair item)
    {
        if (item == null)
        {
            return -1;
        }

        for (int i = 0, m = this.items.size(); i < m; ++i)
        {
            if (item.equals(this.items.get(i)))
            {
                return i;
            }
        }

        return -1;
    }

    public int size()
    {
        return this.items.size();
    }

    public Iterator<MessagePair> iterator()
    {
        return this.items.iterator();
    }

    public MessagePair dispatch(final Event e)
    {
        final CommandMessage cm = (CommandMessage) e.payload;

        if (cm.invokeId == 0)
        {
            // a reply without invoke id goes to the latest request that has none either
            if (cm.name.charAt(0) == '_' &&
                ("_result".equalsIgnoreCase(cm.name) ||
                 "_error" .equalsIgnoreCase(cm.name)))
            {
                // This search ignores which side sent the request, unlike the search on the
                // numbered path below.
                for (int i = this.items.size() - 1; i >= 0; --i)
                {
                    final MessagePair pair = this.items.get(i);

                    if (((CommandMessage) pair.request.payload).invokeId == 0)
                    {
                        final MessagePair pair2 = new MessagePair(pair, e);
                        this.items.set(i, pair2);
                        return pair2;
                    }
                }
            }

            final MessagePair pair = new MessagePair(e);
            this.items.add(pair);
            return pair;
        }

        // a reply goes to the latest request from the other side with the same invoke id
        if (cm.name.charAt(0) == '_' &&
                ("_result".equalsIgnoreCase(cm.name) ||
                 "_error" .equalsIgnoreCase(cm.name)))
        {
            // Example: the client sends connect with id 1, which is appended at index 0. The
            // server then replies _result with id 1, so the scan goes backwards, finds index 0
            // from the other side and puts a combined pair there, and size stays 1.
            for (int i = this.items.size() - 1; i >= 0; --i)
            {
                final MessagePair pair = this.items.get(i);

                if (((CommandMessage) pair.request.payload).invokeId == cm.invokeId &&
                    pair.request.side != e.side)
                {
                    final MessagePair pair2 = new MessagePair(pair, e);
                    this.items.set(i, pair2);
                    return pair2;
                }
            }
        }

        // Reached by commands that are not replies and by replies with no matching request; each
        // of these then stands as a request of its own.
        final MessagePair pair = new MessagePair(e);
        this.items.add(pair);
        return pair;
    }
}
