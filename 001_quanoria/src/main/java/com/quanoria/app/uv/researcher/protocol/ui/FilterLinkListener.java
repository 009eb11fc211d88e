/*
 * Reacts to a click on the Filter link label by scheduling an OpenHelpUrlTask through
 * BackgroundRunner. The value passed to onSelect plays no part in this.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.ui.BackgroundRunner;
import com.quanoria.ui.SelectionListener;

class FilterLinkListener implements SelectionListener {

    final DeviceSelectionPanel owner;

    FilterLinkListener(DeviceSelectionPanel owner) {
        this.owner = owner;
    }

    /*
     * SelectionListener
     */

    @Override
    public void onSelect(String value) {
        BackgroundRunner.runInBackground(new OpenHelpUrlTask(this));
    }
}
