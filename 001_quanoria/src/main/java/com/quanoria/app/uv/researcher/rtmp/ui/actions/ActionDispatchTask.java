package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.ui.BackgroundRunner;

/**
 * Runs on the event thread with the devices the sniffer sees: no capture library (null) shows the
 * first action, no visible device (empty) the second, no configured device the third; otherwise
 * the sniffer starts in the background.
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
            action.firstAction.actionPerformed(owner.event);
        }
        else if (devices.length == 0)
        {
            action.secondAction.actionPerformed(owner.event);
        }
        else if (action.app.getConfiguredDevices(null).length == 0)
        {
            action.thirdAction.actionPerformed(owner.event);
        }
        else
        {
            BackgroundRunner.runInBackground(new StartSnifferTask(this));
        }
    }
}
