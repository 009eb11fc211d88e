package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.ui.LicenseKeyPanel;
import com.quanoria.ui.BackgroundRunner;

/**
 * OK action of the licence key dialog: stores the trimmed key in the background, where the
 * controller checks it.
 */
class LicenseOkAction extends AbstractAction
{
    private static final long serialVersionUID = 3978420160938561204L;

    final LicenseKeyAction owner;
    final LicenseKeyPanel content;

    LicenseOkAction(final LicenseKeyAction owner, final String name, final LicenseKeyPanel content)
    {
        super(name);
        this.owner = owner;
        this.content = content;
    }

    public void actionPerformed(final ActionEvent ae)
    {
        BackgroundRunner.runInBackground(new CopyToClipboardTask(this, content.getLicenseKey().trim()));
    }
}
