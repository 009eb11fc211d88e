/*
 * Panel reporting that the pcap library is missing. It takes its hyperlink listener from the main
 * frame before build(); the frame must be a MainFrame or the cast throws ClassCastException.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.protocol.ui.PcapMissingPanel;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;

public final class RtmpPcapMissingPanel extends PcapMissingPanel {

    private static final long serialVersionUID = 6239064773045221151L;

    public RtmpPcapMissingPanel(final JFrame frame, final ResearcherController app) {
        super();

        this.setHyperlinkListener(((MainFrame)frame).getHyperlinkListener());

        this.build();
    }
}
