package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.ui.RtmpPcapMissingPanel;
import com.quanoria.ui.DialogUtil;

/**
 * Tells that the packet capture library is missing and where to get it.
 */
public final class PcapLibraryInstallAction extends AbstractAction
{
    private static final long serialVersionUID = 1318846061546353329L;

    private final ResearcherController app;
    private final JFrame frame;

    public PcapLibraryInstallAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(this.frame, "Packet capture library is missing");
        // this.frame must be a MainFrame, since RtmpPcapMissingPanel casts it.
        final RtmpPcapMissingPanel content = new RtmpPcapMissingPanel(this.frame, this.app);
        DialogUtil.createDialog(dialog, content);
        dialog.setVisible(true);
    }
}
