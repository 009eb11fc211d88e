package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.protocol.ui.RelayPanel;
import com.quanoria.app.uv.researcher.protocol.ui2.StatusCellRenderer;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.ui.res.UIResource;
import com.quanoria.lang.Localizer;
import com.quanoria.ui.DialogUtil;

/**
 * Shows the relay table (local port to remote server); OK hands the relays to the controller.
 */
public final class RelayConfigAction extends AbstractAction
{
    private static final long serialVersionUID = -2360263924571458513L;

    final ResearcherController app;
    private final JFrame frame;

    public RelayConfigAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(this.frame, "Workspace TCP/IP Relay configuration");
        final Localizer localizer = this.app.getLocalizer();
        final StatusCellRenderer statusRenderer = new StatusCellRenderer(
                localizer.getIcon(null, UIResource.SESSION_STATUS_OPEN.get()),
                localizer.getIcon(null, UIResource.SESSION_STATUS_CLOSED.get()));
        final RelayPanel content = new RelayPanel(this.app.getRelayModel(), this.app.getRelayEndpoints(), statusRenderer);
        DialogUtil.createOkDialog(dialog, content, new ApplyRelaysAction(this, "OK", content));
        dialog.setVisible(true);
    }
}
