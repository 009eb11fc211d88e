package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;

/**
 * Stores devices and filter through the controller, which restarts the analyzer when they changed.
 */
class UpdateCaptureTask implements Runnable
{
    final ApplyCaptureConfigAction owner;
    final NetworkDevice2[] devices;
    final String filter;

    UpdateCaptureTask(final ApplyCaptureConfigAction owner, final NetworkDevice2[] devices, final String filter)
    {
        this.owner = owner;
        this.devices = devices;
        this.filter = filter;
    }

    @Override
    public void run()
    {
        owner.owner.app.updateTcpAnalyzerConfig(devices, filter);
    }
}
