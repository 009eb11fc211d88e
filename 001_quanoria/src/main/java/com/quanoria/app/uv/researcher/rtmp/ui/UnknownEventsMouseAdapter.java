/*
 * On a double click, opens a modal, resizable Unknown Events dialog over the info panel's owner
 * window, showing an UnknownEventsPanel built from the panel's model.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.DialogUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

final class UnknownEventsMouseAdapter extends MouseAdapter {
    final InfoPanel owner;

    /**
     * Creates a new <code>UnknownEventsMouseAdapter</code>.
     * @param owner
     */
    public UnknownEventsMouseAdapter(final InfoPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(final MouseEvent e)
    {
        if (e.getClickCount() == 2)
        {
            // The dialog is modal, so setVisible below blocks until it is closed. Single and
            // triple clicks do nothing.
            final JDialog d = new JDialog(this.owner.owner, "Unknown Events", true);
            DialogUtil.createDialog(d, new UnknownEventsPanel(this.owner.model));
            d.setResizable(true);
            d.setVisible(true);
        }
    }
}
