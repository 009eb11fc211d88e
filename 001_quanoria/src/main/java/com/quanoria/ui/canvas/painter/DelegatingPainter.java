/*
 * Passes paint calls to the Painter given to setPainter; painting before one is set throws
 * NullPointerException.
 */
package com.quanoria.ui.canvas.painter;

import com.quanoria.ui.paint.Painter;

import java.awt.Graphics;

public final class DelegatingPainter extends BasePainter {

  private Painter painter;

  public void setPainter(final Painter painter) {
    this.painter = painter;

  }

  @Override
  public void paint(final Graphics g, final int w, final int h) {
    painter.paint(g, w, h);

  }

}
