package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;

class ConfigureOrDefaultTask implements Runnable
{
    final NetworkDevice2[] devices;
    final ListDevicesForConfigTask owner;

    ConfigureOrDefaultTask(ListDevicesForConfigTask owner, NetworkDevice2[] devices)
    {
        this.owner = owner;
        this.devices = devices;
    }

    @Override
    public void run()
    {
        // Only null (no capture library) falls back to noLibraryAction with the original event. An
        // empty array still opens the dialog.
        if (devices == null)
        {
            owner.owner.noLibraryAction.actionPerformed(owner.event);
        }
        else
        {
            owner.owner.showConfigDialog(devices);
        }
    }
}
