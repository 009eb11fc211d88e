package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.protocol.ui.RelayPanel;
import com.quanoria.ui.BackgroundRunner;

/**
 * OK action of the relay dialog.
 */
class ApplyRelaysAction extends AbstractAction
{
    private static final long serialVersionUID = 7403871527385151216L;

    final RelayConfigAction owner;
    final RelayPanel content;

    ApplyRelaysAction(final RelayConfigAction owner, final String name, final RelayPanel content)
    {
        super(name);
        this.owner = owner;
        this.content = content;
    }

    public void actionPerformed(final ActionEvent ae)
    {
        // Read on the event thread; the controller restarts the relay server in the background.
        BackgroundRunner.runInBackground(new ApplyRelaysTask(this, content.getRelays()));
    }
}
