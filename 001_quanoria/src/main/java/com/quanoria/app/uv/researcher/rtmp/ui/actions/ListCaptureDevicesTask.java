package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.ui.UiDispatcher;

/**
 * Lists the capture devices off the UI thread, then passes them to ActionDispatchTask on the UI
 * thread.
 */
class ListCaptureDevicesTask implements Runnable
{
    final ActionEvent event;
    final StartSnifferAction owner;

    ListCaptureDevicesTask(StartSnifferAction startSnifferAction, ActionEvent event)
    {
        this.owner = startSnifferAction;
        this.event = event;
    }

    @Override
    public void run()
    {
        final NetworkDevice2[] captured = owner.app.listCaptureDevices();
        UiDispatcher.invokeLater(new ActionDispatchTask(this, captured));
    }
}
