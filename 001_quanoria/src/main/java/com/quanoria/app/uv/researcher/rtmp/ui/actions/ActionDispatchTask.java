package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.ui.BackgroundRunner;

/**
 * Runs on the event thread with the devices the sniffer sees: no capture library (null) shows
 * noLibraryAction, no visible device (empty) noPrivilegeAction, no configured device
 * configureAction; otherwise the sniffer starts in the background.
 */
class ActionDispatchTask implements Runnable
{
    final ListCaptureDevicesTask owner;
    final NetworkDevice2[] devices;

    ActionDispatchTask(final ListCaptureDevicesTask owner, final NetworkDevice2[] devices)
    {
        this.owner = owner;
        this.devices = devices;
    }

    @Override
    public void run()
    {
        final StartSnifferAction action = owner.owner;

        if (devices == null)
        {
            action.noLibraryAction.actionPerformed(owner.event);
        }
        else if (devices.length == 0)
        {
            action.noPrivilegeAction.actionPerformed(owner.event);
        }
        else if (action.app.getConfiguredDevices(null).length == 0)
        {
            action.configureAction.actionPerformed(owner.event);
        }
        else
        {
            BackgroundRunner.runInBackground(new StartSnifferTask(this));
        }
    }
}
