/*
 * Action labelled with the given name. When triggered, it runs a RefreshTask built around this
 * action on a background thread, so the UI event returns at once.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.BackgroundRunner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class PurchaseLicenseAction extends AbstractAction
{
    private static final long serialVersionUID = -8556350589180424254L;

    final MainFrame owner;

    PurchaseLicenseAction(final MainFrame owner, final String name)
    {
        super(name);
        this.owner = owner;
        this.putValue(Action.LONG_DESCRIPTION, "Purchase license");
    }

    public void actionPerformed(final ActionEvent e)
    {
        BackgroundRunner.runInBackground(new RefreshTask(this));
    }
}
