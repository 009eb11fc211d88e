package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Sends the three texts, in this order, through the controller's sendFeedback.
 */
class SubmitFeedbackTask implements Runnable
{
    final String firstText;
    final String secondText;
    final String thirdText;
    final SubmitFormAction owner;

    SubmitFeedbackTask(SubmitFormAction submitFormAction, String first, String second, String third)
    {
        this.owner = submitFormAction;
        this.firstText = first;
        this.secondText = second;
        this.thirdText = third;
    }

    @Override
    public void run()
    {
        owner.owner.app.sendFeedback(firstText, secondText, thirdText);
    }
}
