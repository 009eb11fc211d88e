package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.researcher.rtmp.ui.invocation.SharedObjectPanel;
import com.quanoria.app.uv.session.SharedObjectState;
import com.quanoria.ui.DialogUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Opens a non-modal window with a shared object's state and events; its size is kept in the view
 * settings.
 */
final class OpenSharedObjectDialogAction extends AbstractAction
{
    private static final long serialVersionUID = 3170522843624606452L;

    final SessionPanel owner;
    private final SharedObjectState sharedObject;

    OpenSharedObjectDialogAction(final SessionPanel owner, final SharedObjectState sharedObject)
    {
        super();
        this.owner = owner;
        this.sharedObject = sharedObject;
    }

    public void actionPerformed(final ActionEvent e)
    {
        final SharedObjectPanel panel = new SharedObjectPanel(this.owner.ownerFrame, this.sharedObject,
                this.owner.sessionModel, this.owner.iconFactory);
        panel.addComponentListener(new PanelSizeTracker(this.owner, panel,
                ViewSetting.DIALOG_SHARED_OBJECT_WIDTH, ViewSetting.DIALOG_SHARED_OBJECT_HEIGHT));

        final JDialog d = new JDialog(this.owner.ownerFrame,
                "(" + this.owner.sessionName + ") Shared object '" + this.sharedObject.getName() + "'", false);
        DialogUtil.createDialog(d, panel);
        d.setResizable(true);
        d.setVisible(true);
    }
}
