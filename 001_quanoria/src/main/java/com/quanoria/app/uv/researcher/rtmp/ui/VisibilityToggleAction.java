/*
 * Action that flips a label between shown and hidden each time it fires; the first run hides a
 * visible label and the next run shows it again.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

class VisibilityToggleAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final SessionPanel          owner;
    final JLabel              label;

    VisibilityToggleAction(
        final SessionPanel owner,
        final String name,
        final JLabel label
    ) {
        super(name);
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        final boolean visible = this.label.isVisible();
        this.label.setVisible(!visible);
    }
}
