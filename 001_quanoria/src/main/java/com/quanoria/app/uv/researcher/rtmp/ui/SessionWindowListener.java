/*
 * Window listener that sets the main frame's evaluationShown flag to false both while the window
 * is closing and after it has closed.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SessionWindowListener extends WindowAdapter {
    final MainFrame session;

    SessionWindowListener(final MainFrame session) {
        super();
        this.session = session;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        this.session.evaluationShown = false;
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        this.session.evaluationShown = false;
    }
}
