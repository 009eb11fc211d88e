/*
 * Opens a non-modal, resizable dialog for one request/response pair of a session, showing either
 * the arguments of the RTMP command request or the result carried by its response. On each
 * invocation it picks the payload, turns it into display text through RtmpMessages.commandValue
 * and wraps that text in a TextDetailPanel. It also attaches a PanelSizeTracker, so the dialog
 * size is read from the view settings and written back to them.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.researcher.rtmp.ui.invocation.TextDetailPanel;
import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.app.uv.session.RtmpMessages;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.ui.DialogUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class ArgumentsDialogAction extends AbstractAction
{
    private static final long   serialVersionUID = 8265046181993909723L;



    private final MessagePair result;
    /**
     * When true, the response payload is shown and the title ends in "result"; when false, the
     * request payload is shown and the title ends in "arguments".
     */
    private final boolean     showResult;

    final SessionPanel owner;

    /**
     * Creates a new <code>ArgumentsDialogAction</code>.
     *
     * @param owner
     * @param result
     * @param showResult
     */
    public ArgumentsDialogAction(final SessionPanel owner,
                                 final MessagePair result,
                                 final boolean showResult)
    {
        super();

        this.owner      = owner;
        this.result     = result;
        this.showResult = showResult;
    }

    /**
     * Each click builds a new panel and a new dialog, so several dialogs for the same pair can be
     * open at once. The chosen payload must be a CommandMessage, or the cast throws
     * ClassCastException.
     */
    public void actionPerformed(final ActionEvent e)
    {
        /*
         * get invocation parameters for display
         */
        final CommandMessage command =
            (CommandMessage) (showResult ? result.response.payload : result.request.payload);
        final Object text = RtmpMessages.commandValue(command);

        /*
         * create panel
         */
        final TextDetailPanel panel = new TextDetailPanel(text);

        // Every arguments or result dialog shares these two dimension settings, so resizing one
        // sets the starting size of the next.
        panel.addComponentListener(
                new PanelSizeTracker(
                        this.owner,
                        panel,
                        ViewSetting.DIALOG_METHOD_INVOCATION_ARGUMENTS_WIDTH,
                        ViewSetting.DIALOG_METHOD_INVOCATION_ARGUMENTS_HEIGHT));

        /*
         * create dialog
         */
        final String title =
            "("
                + this.owner.sessionName
                + ") Method '"
                + result.getCommandName()
                + "'"
                + (showResult
                        ? " result"
                        : " arguments");

        // The false flag makes the dialog modeless, so setVisible returns at once and the session
        // window stays usable.
        final JDialog d = new JDialog(
                this.owner.ownerFrame,
                title,
                false
        );

        DialogUtil.createDialog(d, panel);
        d.setResizable(true);
        d.setVisible(true);
    }
}
