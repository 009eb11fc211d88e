/*
 * Runnable that deletes the session at a stored index through the application, reached via the
 * owner of the PanelStateListener.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

class DeleteSessionTask implements Runnable {

    final int index;
    
    final PanelStateListener owner;
    
    DeleteSessionTask(final PanelStateListener owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        owner.owner.app.
                                        deleteSession(index);
    }
}
