/*
 * Builds and shows the About dialog: a LicenseInfoPanel given the main frame's hyperlink listener,
 * the about image, the product name and version details, and the controller's current licence,
 * with its button wired to a SystemConfigAction. The frame passed in must be a MainFrame for the
 * hyperlink cast to work.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.ui.LicenseInfoPanel;
import com.quanoria.app.uv.researcher.rtmp.AppPaths;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.ui.MainFrame;
import com.quanoria.app.uv.researcher.rtmp.ui.res.UIResource;
import com.quanoria.ui.DialogUtil;

public final class AboutAction extends AbstractAction
{
    private static final long serialVersionUID = 8728412341894282099L;

    private final ResearcherController app;

    final JFrame frame;

    public AboutAction(final JFrame frame, final ResearcherController app)
    {
        this.app = app;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(this.frame, "About");
        final LicenseInfoPanel content = new LicenseInfoPanel();
        content.setHyperlinkListener(((MainFrame) this.frame).getHyperlinkListener());
        // The image lookup takes the new dialog as an argument, so the dialog has to be created
        // before the content is filled.
        content.setIcon(this.app.getLocalizer().getImage(dialog, UIResource.ABOUT.get()));
        content.setDetails("JUV RTMP Researcher", AppPaths.VERSION.toString(), "2\u00a0551");
        content.setButtonAction(new SystemConfigAction(this));
        content.setLicense(this.app.getLicense());
        DialogUtil.createDialog(dialog, content);
        // The dialog is shown only after all of its content has been set.
        dialog.setVisible(true);
    }
}
