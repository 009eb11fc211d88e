/*
 * Runnable that fires the owning session panel's closed property change from false to true, then
 * removes all of that panel's child components.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

class PanelCloseTask implements Runnable {
    final CloseSessionTask task;

    PanelCloseTask(final CloseSessionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.sessionPanel.firePropertyChange(
                SessionPanel.PROPERTY_PANEL_CLOSED, false, true);

        this.task.owner.sessionPanel.removeAll();
    }
}
