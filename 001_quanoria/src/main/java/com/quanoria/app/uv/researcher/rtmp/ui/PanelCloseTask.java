package com.quanoria.app.uv.researcher.rtmp.ui;

class PanelCloseTask implements Runnable {
    final StartupTask panel;

    PanelCloseTask(final StartupTask panel2) {
        this.panel = panel2;
    }

    @Override
    public void run() {
        // Listeners are told first, while the panel still has its children.
        this.panel.owner.sessionPanel.firePropertyChange(
                SessionPanel.PROPERTY_PANEL_CLOSED, false, true);

        this.panel.owner.sessionPanel.removeAll();
    }
}
