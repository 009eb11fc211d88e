/*
 * Copies the current session's host data, formatted by ByteFormatter, to the clipboard, reading
 * the session through the owner panel's sessionModel each time the action fires.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.protocol.codec.ByteFormatter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowHostInfoAction extends AbstractAction {

	private static final long serialVersionUID = -1871905057673097168L;

	final SessionPanel owner;

	ShowHostInfoAction(final SessionPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent ae) {
		ComponentUtils.copyToClipboard(this.owner, ByteFormatter.format(this.owner.sessionModel.getSession().getDetails().hostData));
	}
}
