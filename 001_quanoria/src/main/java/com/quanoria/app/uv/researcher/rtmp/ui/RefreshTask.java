/*
 * Runnable that, when run, asks the application reached through the purchase action's owner to
 * open the product page.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

class RefreshTask implements Runnable {

    final PurchaseLicenseAction owner;
    
    RefreshTask(final PurchaseLicenseAction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.app.openProductPage();
    }
}
