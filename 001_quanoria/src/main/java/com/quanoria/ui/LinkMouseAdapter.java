/*
 * Hover and click handling for a LinkLabel: entering switches to the hover colour and hand cursor,
 * exiting restores the normal colour and default cursor, and clicking hands the link's value to
 * its callback. A disabled link ignores all three events.
 */
package com.quanoria.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LinkMouseAdapter
extends MouseAdapter {

  final LinkLabel link;

  public LinkMouseAdapter(final LinkLabel link) {
    super();
    this.link = link;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    if (link.isEnabled() == false) {
      return;
    }
    link.setForeground(link.hoverColor);
    link.setCursor(LinkLabel.handCursor);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    if (link.isEnabled() == false) {
      return;
    }
    link.setForeground(link.normalColor);
    link.setCursor(LinkLabel.defaultCursor);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (link.isEnabled() == false) {
      return;
    }
    if (link.callback == null) { // no callback registered
      return;
    }
    link.callback.onSelect(link.value);
  }
}
