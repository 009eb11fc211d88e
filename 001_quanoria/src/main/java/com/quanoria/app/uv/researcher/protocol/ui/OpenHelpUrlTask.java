/*
 * Runnable that opens the fixed pcap filter-syntax help page with Browser.open, passing null as
 * the second argument.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.browser.Browser;

class OpenHelpUrlTask implements Runnable {

    final FilterLinkListener owner;

    OpenHelpUrlTask(FilterLinkListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Browser.open("http://www.winpcap.org/docs/docs_40_2/html/group__language.html",
                null);
    }
}
