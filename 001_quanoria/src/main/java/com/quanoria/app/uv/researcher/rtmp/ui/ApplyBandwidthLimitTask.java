package com.quanoria.app.uv.researcher.rtmp.ui;

/**
 * Sets the owner's bandwidth limit (its item, null for none) on the owner panel's session.
 */
class ApplyBandwidthLimitTask implements Runnable {
    final NamedStreamAction owner;

    ApplyBandwidthLimitTask(final NamedStreamAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.panel.sessionModel.setLimit(this.owner.item);
    }
}
