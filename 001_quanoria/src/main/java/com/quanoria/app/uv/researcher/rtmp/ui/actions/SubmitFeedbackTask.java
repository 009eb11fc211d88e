/*
 * The three form values are captured as final strings when the task is built, so later edits to
 * the form do not change what run sends. The controller is reached through the owner of
 * SubmitFormAction.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Sends the feedback form's email, subject and message through the controller's sendFeedback.
 */
class SubmitFeedbackTask implements Runnable
{
    final String email;
    final String subject;
    final String message;
    final SubmitFormAction owner;

    SubmitFeedbackTask(SubmitFormAction submitFormAction, String email, String subject, String message)
    {
        this.owner = submitFormAction;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    public void run()
    {
        owner.owner.app.sendFeedback(email, subject, message);
    }
}
