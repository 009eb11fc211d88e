package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.researcher.rtmp.ui.invocation.InvocationPanel;
import com.quanoria.app.uv.session.StreamState;
import com.quanoria.ui.DialogUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Opens a non-modal window with a stream's figures and method invocations; its size is kept in
 * the view settings.
 */
final class OpenStreamDialogAction extends AbstractAction
{
    private static final long serialVersionUID = -4476224312520390187L;

    final SessionPanel owner;
    private final StreamState stream;

    OpenStreamDialogAction(final SessionPanel owner, final StreamState stream)
    {
        super();
        this.owner = owner;
        this.stream = stream;
    }

    public void actionPerformed(final ActionEvent e)
    {
        final InvocationPanel panel = new InvocationPanel(this.owner.ownerFrame, this.stream,
                this.owner.sessionModel, this.owner.iconFactory);
        panel.addComponentListener(new PanelSizeTracker(this.owner, panel,
                ViewSetting.DIALOG_STREAM_WIDTH, ViewSetting.DIALOG_STREAM_HEIGHT));

        final JDialog d = new JDialog(this.owner.ownerFrame,
                "(" + this.owner.sessionName + ") Stream '" + this.stream.getPublishName() + "'", false);
        DialogUtil.createDialog(d, panel);
        d.setResizable(true);
        d.setVisible(true);
    }
}
