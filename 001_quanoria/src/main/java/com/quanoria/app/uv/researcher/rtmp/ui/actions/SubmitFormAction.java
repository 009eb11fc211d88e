/*
 * Swing action that reads the email, subject and message from a feedback form, trims each one and
 * submits them on a background thread through a feedback task. A message that is blank after
 * trimming cancels the submission without any notice.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.ui.FeedbackPanel;
import com.quanoria.ui.BackgroundRunner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SubmitFormAction extends AbstractAction {

    private static final long serialVersionUID = -1821080483456534689L;

    final FeedbackPanel form;
    final FeedbackAction owner;

    SubmitFormAction(FeedbackAction owner, String name, final FeedbackPanel form)
    {
        super(name);

        this.owner = owner;
        this.form = form;
    }

    public void actionPerformed(final ActionEvent ae) {
        final String email = form.getEmail().trim();
        final String subject = form.getSubject().trim();
        final String message = form.getMessage().trim();
        // Only the message is required; the email and subject may be empty strings.
        if (message.length() == 0) {
            return;
        }

        BackgroundRunner.runInBackground(new SubmitFeedbackTask(this, email, subject, message));
    }
}
