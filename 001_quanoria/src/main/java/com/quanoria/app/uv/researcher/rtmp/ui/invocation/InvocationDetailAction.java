/*
 * Opens a non-modal, resizable dialog that shows either the arguments or the command object of the
 * request in one MessagePair. The dialog title carries the panel's stream publish name and the
 * command name, and the panel's frame owns the dialog.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.ui.DialogUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class InvocationDetailAction extends AbstractAction {

	private static final long serialVersionUID = 8265046181993909723L;

	private final boolean showArguments;
	private final MessagePair invocation;

	final InvocationPanel panel;

	public InvocationDetailAction(final InvocationPanel panel, final MessagePair invocation, final boolean showArguments) {
		super();

		this.panel = panel;
		this.invocation = invocation;
		this.showArguments = showArguments;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// The request payload must be a CommandMessage; any other payload type makes this cast
		// throw ClassCastException.
		final CommandMessage command = (CommandMessage) this.invocation.request.payload;

		// When showArguments is true this shows command.arguments, otherwise commandObject, and
		// the title suffix follows the same flag.
		final TextDetailPanel detailPanel = new TextDetailPanel(this.showArguments ? command.arguments : command.commandObject);
		detailPanel.setPreferredSize(new Dimension(480, 240));

		final String title = "Stream: " + this.panel.stream.getPublishName() + " Method: " + this.invocation.getCommandName() +
			(this.showArguments ? " arguments" : " parameters");

		final JDialog dialog = new JDialog(this.panel.frame, title, false);
		DialogUtil.createDialog(dialog, detailPanel);
		dialog.setResizable(true);
		dialog.setVisible(true);
	}
}
