package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.ui.LicenseKeyPanel;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.DialogUtil;

/**
 * Shows the licence key form, filled with the stored key; OK stores the new key.
 */
public final class LicenseKeyAction extends AbstractAction
{
    private static final long serialVersionUID = -1450870128622387764L;

    final ResearcherController app;
    private final JFrame frame;

    public LicenseKeyAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(this.frame, "License Key");
        final LicenseKeyPanel content = new LicenseKeyPanel(this.app.getLicenseKey());
        DialogUtil.createOkDialog(dialog, content, new LicenseOkAction(this, "OK", content));
        dialog.setVisible(true);
    }
}
