/*
 * Listens for clicks on the info panel's message label and checks for a double click; the matching
 * branch performs no action.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class InfoPanelMouseListener extends MouseAdapter {

    final InfoPanel panel;

    public InfoPanelMouseListener(final InfoPanel panel) {
        super();

        this.panel = panel;
    }

    @Override
    public void mouseClicked(final MouseEvent evt) {
        if (evt.getClickCount() == 2) {
        }
    }
}
