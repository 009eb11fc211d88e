package com.quanoria.ui.canvas;

import com.quanoria.ui.paint.Painter;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Painter that can also take mouse input and ask the canvas hosting it to repaint.
 */
public interface InteractivePainter extends Painter {

  MouseListener getMouseListener();
  MouseMotionListener getMouseMotionListener();

  /**
   * Listener notifying about the need of repainting.
   * 
   * @param repaintListener
   *          repaint listener
   */
  void setRepaintListener(RepaintListener repaintListener);

}
