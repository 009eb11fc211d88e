/*
 * Action whose handler is empty; it stores its WorkspacePanel owner, and triggering it does
 * nothing.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {
	private static final long serialVersionUID = 3259258816116679882L;

	final WorkspacePanel owner;

	NoOpAction(final WorkspacePanel owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent ae) {
	}
}
