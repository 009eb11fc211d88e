/*
 * Routes application events from the event bus to an InfoPanel. LOG events become onLog calls and
 * UNKNOWN_EVENT events become onEventCountChanged calls. Signatures that are not an AppEvent, and
 * any other AppEvent, are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.session.Event;
import com.quanoria.event.EventSignature;
import com.quanoria.event.Listener;

final class EventDispatchListener implements Listener
{
    final InfoPanel owner;

    /**
     * Creates a new <code>EventDispatchListener</code>.
     *
     * @param owner
     */
    public EventDispatchListener(final InfoPanel owner)
    {
        super();
        this.owner = owner;
    }

    public void handleEvent(final EventSignature s, final Object... args)
    {
        /*
         * handle application events
         */
        if (s instanceof AppEvent)
        {
            final AppEvent event = (AppEvent)s;
            switch (event)
            {
                case LOG:
                    // args must start with an Integer and a String. A third argument, when
                    // present, is taken as the Throwable; otherwise null is passed.
                    this.owner.onLog(
                            ((Integer)args[0]).intValue(),
                            (String)args[1],
                            args.length > 2 ? (Throwable)args[2] : null);
                    break;

                case UNKNOWN_EVENT:
                    // The Event is expected as the first argument.
                    this.owner.onEventCountChanged((Event)args[0]);
                    break;

                default:
                    break;
            }
        }
    }
}
