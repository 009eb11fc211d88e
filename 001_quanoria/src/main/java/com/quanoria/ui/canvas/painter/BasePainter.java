/*
 * Default InteractivePainter that paints nothing and supplies no mouse listeners. Subclasses call
 * notifyRepaint to ask the attached listener for a repaint.
 */
package com.quanoria.ui.canvas.painter;

import com.quanoria.ui.canvas.InteractivePainter;
import com.quanoria.ui.canvas.RepaintListener;

import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class BasePainter implements InteractivePainter {

  private RepaintListener repaintListener;

  public MouseListener getMouseListener() {
    return null;

  }

  public MouseMotionListener getMouseMotionListener() {
    return null;

  }

  public void setRepaintListener(final RepaintListener repaintListener) {
    this.repaintListener = repaintListener;

    // Setting a listener requests a repaint at once, so a newly attached painter gets drawn.
    notifyRepaint();

  }

  public void paint(final Graphics g, final int w, final int h) {
  }

  protected final void notifyRepaint() {
    if (repaintListener == null) {
      return;
    }
    repaintListener.requestRepaint();

  }

}
