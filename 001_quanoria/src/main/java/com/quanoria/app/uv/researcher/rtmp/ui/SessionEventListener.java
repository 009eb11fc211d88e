/*
 * Keeps a SessionsPanel in step with session lifecycle events. A start event starts the shared
 * refresh timer and adds a SessionPanel for the new stream context. A stop event changes nothing.
 * A delete event removes the panel with the given id and stops the timer when no session panels
 * remain. The timer is kept on the owner and is created on first use.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.event.EventSignature;
import com.quanoria.event.Listener;

import javax.swing.Timer;

final class SessionEventListener implements Listener
{
    final SessionsPanel owner;

    /**
     * Creates a new <code>SessionEventListener</code>.
     *
     * @param owner
     */
    public SessionEventListener(final SessionsPanel owner)
    {
        super();
        this.owner = owner;
    }

    public void handleEvent(final EventSignature s, final Object... args)
    {
        /*
         * extract parameters
         */
        final StreamContext session = (StreamContext)args[0];
        // args[0] is the StreamContext and args[1] is the event type string; delete events also
        // carry an Integer id in args[2].
        final String        type    = (String)args[1];

        if (ResearcherController.SESSION_START_EVENT == type)
        {
            /*
             * start the refresh timer
             */
            this.startTimer();

            /*
             * add new panel
             */
            final SessionPanel panel = new SessionPanel(
                    this.owner.frame,
                    this.owner.app,
                    session);

            // Each new panel gets the owner's shared property listener.
            panel.addPropertyChangeListener(
                    this.owner.propertyListener);

            this.owner.sessionsPanel.add(panel);
            // validate lays the container out again, so the added panel appears without waiting
            // for another layout pass.
            this.owner.sessionsPanel.validate();
        }
        else if (ResearcherController.SESSION_STOP_EVENT == type)
        {
            /*
             * do nothing
             */
        }
        else if (ResearcherController.SESSION_DELETE_EVENT == type)
        {
            /*
             * remove panel
             */
            this.owner.removePanelById(((Integer)args[2]).intValue());

            // The count is checked after the removal, so deleting the last panel, taking the count
            // from 1 to 0 components, stops the timer.
            if (this.owner.sessionsPanel.getComponentCount() == 0)
            {
                /*
                 * stop the refresh timer if there are no more session panels
                 */
                this.stopTimer();
            }
        }
    }

    /**
     * Starts the refresh timer.
     */
    private void startTimer()
    {
        if (this.owner.refreshTimer == null)
        {
            // The period is read only once, when the timer is first created, and later changes to
            // VIEW_SESSION_REFRESH_PERIOD do not affect it. Each start event restarts this same
            // timer.
            this.owner.refreshTimer =
                new Timer(
                    this.owner.app.getPreferences().getInt(
                        ViewSetting.VIEW_SESSION_REFRESH_PERIOD),
                    new AutoCloseListener(this.owner));
        }

        this.owner.refreshTimer.start();
    }

    /**
     * Stops the refresh timer.
     */
    private void stopTimer()
    {
        // There is nothing to stop when no session has started yet.
        if (this.owner.refreshTimer == null)
        {
            return;
        }

        this.owner.refreshTimer.stop();
    }
}
