/*
 * Background part of closing a session panel. It stops the session by its number, detaches the
 * panel's session listener from the model store, and then hands a PanelCloseTask to the UI
 * dispatcher.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.UiDispatcher;

class CloseSessionTask implements Runnable
{
    final CloseSessionPanelAction owner;

    CloseSessionTask(final CloseSessionPanelAction owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        this.owner.panel.session.stopSession(this.owner.panel.sessionNumber);

        /*
         * disconnect listener
         */
        this.owner.panel.sessionModel.getStore().removeListener(
                null,
                this.owner.panel.sessionListener);

        /*
         * prepare panel to be closed on UI thread
         */
        UiDispatcher.dispatch(new PanelCloseTask(this));
    }
}
