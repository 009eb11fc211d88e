/*
 * Configures packet capture in two stages. A click only starts ListDevicesForConfigTask in the
 * background. showConfigDialog is called later with the device list (ConfigureOrDefaultTask calls
 * it when the list is not null) and builds a DeviceSelectionPanel from those devices, the
 * controller's configured devices and its current capture filter. OK is bound to an
 * ApplyCaptureConfigAction that holds the same panel.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.app.uv.researcher.protocol.ui.DeviceSelectionPanel;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;
import com.quanoria.ui.DialogUtil;

/**
 * Lists capture devices in the background, then shows the configuration dialog or falls back to
 * noLibraryAction.
 */
public final class ConfigureCaptureAction extends AbstractAction
{
    private static final long serialVersionUID = 3535626566597889922L;

    final ResearcherController app;

    private final JFrame frame;
    /**
     * Fallback action, reached through ListDevicesForConfigTask's owner field and run with the
     * original event when no device list comes back.
     */
    final Action noLibraryAction;

    public ConfigureCaptureAction(final JFrame frame, final ResearcherController app, final Action action)
    {
        this.frame = frame;
        this.app = app;
        this.noLibraryAction = action;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        // The event goes into the task so the fallback action can later receive it unchanged.
        BackgroundRunner.runInBackground(new ListDevicesForConfigTask(this, evt));
    }

    final void showConfigDialog(final NetworkDevice2[] devices)
    {
        final JDialog dialog;
        dialog = DialogUtil.createFrameDialog(this.frame, "Workspace TCP/IP Packet Analyzer configuration");

        // The filter preset limits capture to TCP port 1935, the standard RTMP port.
        final DeviceSelectionPanel content = new DeviceSelectionPanel(devices, app.getConfiguredDevices(null), app.getCaptureFilter(), "tcp port 1935");
        DialogUtil.createOkDialog(dialog, content, new ApplyCaptureConfigAction(this, "OK", content));
        dialog.setVisible(true);
    }
}
