package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.protocol.ui.DeviceSelectionPanel;
import com.quanoria.ui.BackgroundRunner;

/**
 * OK action of the packet analyzer dialog.
 */
class ApplyCaptureConfigAction extends AbstractAction
{
    private static final long serialVersionUID = -8118452061395442530L;

    final ConfigureCaptureAction owner;
    final DeviceSelectionPanel content;

    ApplyCaptureConfigAction(final ConfigureCaptureAction owner, final String name, final DeviceSelectionPanel content)
    {
        super(name);
        this.owner = owner;
        this.content = content;
    }

    public void actionPerformed(final ActionEvent ae)
    {
        // Read on the event thread; the controller restarts the analyzer in the background.
        BackgroundRunner.runInBackground(new UpdateCaptureTask(this, content.getSelectedDevices(), content.getFilter()));
    }
}
