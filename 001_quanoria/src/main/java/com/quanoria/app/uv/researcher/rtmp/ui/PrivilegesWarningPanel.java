/*
 * Root-privilege warning panel that takes the hyperlink listener from the frame and then calls
 * build(). The frame must be a MainFrame, or the cast throws ClassCastException.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;

public final class PrivilegesWarningPanel extends com.quanoria.app.uv.researcher.protocol.ui.PcapRootPrivilegePanel
{
    private static final long serialVersionUID = -8993953674145707371L;

    public PrivilegesWarningPanel(final JFrame frame, final ResearcherController app)
    {
        setHyperlinkListener(((MainFrame) frame).getHyperlinkListener());
        build();
    }
}
