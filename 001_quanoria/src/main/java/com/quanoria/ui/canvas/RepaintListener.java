/*
 * Called by a painter to ask that its canvas be repainted.
 */
package com.quanoria.ui.canvas;

public interface RepaintListener {

  void requestRepaint();

}
