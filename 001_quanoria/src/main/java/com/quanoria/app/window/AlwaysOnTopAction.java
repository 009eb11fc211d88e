/*
 * Swing action that flips the given frame's always-on-top state each time it fires, reading the
 * current state from the frame so it stays in step with other changes.
 */
package com.quanoria.app.window;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public final class AlwaysOnTopAction extends AbstractAction {

    private static final long serialVersionUID = 4086595680822874281L;

    private final JFrame frame;

    public AlwaysOnTopAction(final JFrame frame) {
        super();

        this.frame = frame;
    }

    public void actionPerformed(final ActionEvent e) {
        this.frame.setAlwaysOnTop(!this.frame.isAlwaysOnTop());
    }

}
