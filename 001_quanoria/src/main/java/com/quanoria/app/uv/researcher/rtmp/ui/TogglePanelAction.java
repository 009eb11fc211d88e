/*
 * Action that flips a panel's visibility. When that panel is one of the session panel's detail
 * panels, it also rebuilds the content area from the detail panels that are still visible.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

class TogglePanelAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final JPanel panel;

    final SessionPanel controller;

    TogglePanelAction(SessionPanel controller, String name, JPanel panel) {
        super(name);

        this.controller = controller;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
        final boolean visible = panel.isVisible();

        panel.setVisible(!visible);

        // rebuild the layout when one of the detail panels was toggled
        if (controller.containsPanel(controller.detailPanels,
                                     panel)) {
            // The content area is cleared and refilled with a fresh layout of only the visible
            // detail panels. validate() then lays out the new children.
            JComponent toolbar = controller
                                                     .layoutPanels(controller.getVisiblePanels(controller.detailPanels));

            controller.contentPanel.removeAll();
            controller.contentPanel.add(toolbar, BorderLayout.CENTER);

            controller.contentPanel.validate();
        }
    }
}
