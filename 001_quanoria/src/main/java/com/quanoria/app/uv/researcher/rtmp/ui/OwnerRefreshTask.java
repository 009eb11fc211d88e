package com.quanoria.app.uv.researcher.rtmp.ui;

/**
 * When run, re-renders the owner's item in the owner panel's session view.
 */
class OwnerRefreshTask implements Runnable {
    final NamedStreamAction owner;

    OwnerRefreshTask(final NamedStreamAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.panel.sessionModel.setLimit(this.owner.item);
    }
}
