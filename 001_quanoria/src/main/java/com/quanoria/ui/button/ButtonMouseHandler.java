/*
 * Drives an ImageButton's look from mouse events: entering, exiting, pressing and releasing each
 * store a state index into the button and show the image for that index, and a click runs the
 * button's action. Every handler returns at once while the button is disabled.
 */
package com.quanoria.ui.button;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonMouseHandler extends MouseAdapter {

  final ImageButton button;

  public ButtonMouseHandler(final ImageButton button) {
    this.button = button;

  }

  @Override
  public void mouseEntered(final MouseEvent e) {
    if (!button.isEnabled()) {
      return;
    }
    // 1: hover state
    button.setImage(button.images[button.state = 1]);

  }

  @Override
  public void mouseExited(final MouseEvent e) {
    if (!button.isEnabled()) {
      return;
    }
    // 0: normal state
    button.setImage(button.images[button.state = 0]);

  }

  // Swing components generate click events after pressed and released
  @Override
  public void mouseClicked(final MouseEvent e) {
    if (button.action == null || !button.isEnabled()) {
      return;
    }
    // The action is called with a null event rather than the mouse event.
    button.action.actionPerformed(null);

  }

  @Override
  public void mousePressed(final MouseEvent e) {
    if (!button.isEnabled()) {
      return;
    }
    // 2: pressed state
    button.setImage(button.images[button.state = 2]);

  }

  @Override
  public void mouseReleased(final MouseEvent e) {
    if (!button.isEnabled()) {
      return;
    }
    // 0: normal state
    button.setImage(button.images[button.state = 0]);

  }

}
