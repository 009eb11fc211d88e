/*
 * Handles link activation in HTML panes. A description starting with "http" is opened in a browser
 * on a background thread through BrowserLinkTask. Any other description is looked up as a key in a
 * map of the owner frame's actions and run directly.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.BackgroundRunner;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Manages hyperlink actions.
 */
final class HyperlinkActionHandler implements HyperlinkListener
{
    private Map<String, Action> actions = null;

    final MainFrame owner;

    /**
     * Creates a new <code>HyperlinkActionHandler</code>.
     *
     * @param owner The owner frame.
     */
    public HyperlinkActionHandler(final MainFrame owner)
    {
        super();

        this.owner = owner;
        // The map copies the frame's action references at construction, so those actions must
        // already exist. A null stored here makes its link do nothing.
        this.actions = new HashMap<String, Action>();
        this.actions.put(AppActions.CONFIGURE_RELAY_SERVER, owner.relayAction);
        this.actions.put(AppActions.START_RELAY_SERVER, owner.startRelayAction);
        this.actions.put(AppActions.CONFIGURE_SNIFFER, owner.packetAnalyzerAction);
        this.actions.put(AppActions.START_SNIFFER, owner.startSnifferAction);
        this.actions.put(AppActions.FEEDBACK, owner.feedbackAction);
        this.actions.put(AppActions.HELP, owner.helpContentsAction);
    }

    public void hyperlinkUpdate(final HyperlinkEvent event)
    {
        // Only ACTIVATED events count; the ENTERED and EXITED hover events return here.
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
        {
            /*
             * don't handle other types of events
             */
            return;
        }

        /*
         * get url
         */
        final String url = event.getDescription();

        // The prefix test covers both http and https addresses.
        if (url.startsWith("http"))
        {
            /*
             * launch browser
             */
            BackgroundRunner.runInBackground(new BrowserLinkTask(this, url));
        }
        else
        {
            /*
             * run action
             */
            final Action action = this.actions.get(url);

            if (action != null)
            {
                // The action runs on the calling thread with a null ActionEvent. A description
                // with no matching key is silently skipped.
                action.actionPerformed(null);
            }
        }
    }
}
