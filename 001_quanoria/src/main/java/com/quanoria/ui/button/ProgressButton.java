/*
 * An ImageButton that, while enabled, paints the left part of a strip image at a fixed origin on
 * top of its normal painting. The width shown grows with the progress value passed to setProgress.
 */
package com.quanoria.ui.button;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Action;

public class ProgressButton extends ImageButton {

  private static final long serialVersionUID = 3482822802534250291L;

  private float progressMax = 110;
  private float progressMin = 80;
  private float progress = 0;

  private Point origin = null;
  private BufferedImage progressImage = null;

  public ProgressButton(final Action action, final BufferedImage[] images, final Point origin, final BufferedImage strip) {
    super(action, images);
    
    this.origin = origin;
    this.progressImage = strip;
  
  }

  public void setProgress(final float progress) {
    this.progress = progress;
    repaint();

  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);

    if (!isEnabled()) {
      return;
    }
    
    if (progressImage == null) {
      return;
    }

    // Drawing progress
    final int pw = progressImage.getWidth();
    final int ph = progressImage.getHeight();

    // Progress maps linearly from the 80 to 110 range onto 0 to the strip width; e.g. 95 with a
    // 200-pixel strip gives (95 - 80) * 200 / 30 = 100 pixels.
    final int w = (int) ((progress <= progressMin) ? 0 : ((progress >= progressMax) ? pw : ((progress - progressMin) * pw / (progressMax - progressMin))));

    g.drawImage(progressImage, origin.x, origin.y, origin.x + w, origin.y + ph, 0, 0, w, ph, null);

  }

}
