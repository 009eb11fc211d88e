package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import com.quanoria.ui.UiDispatcher;

/**
 * Lists the capture devices in the background, then configures on the event thread.
 */
class ListDevicesForConfigTask implements Runnable
{
    final ActionEvent event;
    final ConfigureCaptureAction owner;

    ListDevicesForConfigTask(final ConfigureCaptureAction owner, final ActionEvent event)
    {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run()
    {
        UiDispatcher.invokeLater(new ConfigureOrDefaultTask(this, owner.app.listCaptureDevices()));
    }
}
