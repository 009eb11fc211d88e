package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.ui.FeedbackPanel;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.settings.GeneralSetting;
import com.quanoria.ui.DialogUtil;

/**
 * Shows the feedback form, filled with the last address and message sent; "Send" submits it.
 */
public final class FeedbackAction extends AbstractAction
{
    private static final long serialVersionUID = 6055264283640734062L;

    final ResearcherController app;
    private final JFrame frame;

    public FeedbackAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(this.frame, "Feedback");
        final FeedbackPanel content = new FeedbackPanel(
                this.app.getPreferences().getString(GeneralSetting.FEEDBACK_EMAIL),
                this.app.getPreferences().getString(GeneralSetting.FEEDBACK_MESSAGE));
        DialogUtil.createOkDialog(dialog, content, new SubmitFormAction(this, "Send", content));
        dialog.setVisible(true);
    }
}
