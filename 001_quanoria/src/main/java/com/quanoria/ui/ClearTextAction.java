/*
 * Swing action that, when fired, replaces all text in the owning LogPanel's textArea, so any
 * button or menu item bound to it clears that log.
 */
package com.quanoria.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearTextAction
extends AbstractAction {

  /**
   * Default serial UID.
   */
  private static final long serialVersionUID = -700621004864177004L;

  final LogPanel owner;
  
  ClearTextAction(LogPanel owner, String label) {
    super(label);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.textArea.setText(""); // clear all text.
  }
}
