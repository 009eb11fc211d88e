/*
 * Draws into a Graphics context covering an area w by h pixels.
 */
package com.quanoria.ui.paint;

import java.awt.Graphics;

public interface Painter {

  void paint(Graphics g, int w, int h);

}
