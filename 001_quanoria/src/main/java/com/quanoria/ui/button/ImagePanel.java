/*
 * A panel that paints one image repeated from left to right across its width, each copy stretched
 * to the full height. Nothing is drawn when no image is set.
 */
package com.quanoria.ui.button;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

  private static final long serialVersionUID = -6742349844901808132L;

  private BufferedImage image = null;

  public ImagePanel() {
  }

  public ImagePanel(final Image image) {
    // The cast throws ClassCastException unless the image is a BufferedImage or null.
    setImage((BufferedImage) image);
    
  }

  public void setImage(final BufferedImage image) {
    updateImage(image, true);

  }

  /**
   * Passing false keeps the current preferred size; true sets it to the image's dimensions.
   */
  public void updateImage(final BufferedImage image, final boolean updatePreferredSize) {
    this.image = image;

    if (this.image != null && updatePreferredSize) {
      setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
    }
    repaint();

  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
  
    if (image == null) {
      return;
    }
      
    final int w = image.getWidth();
    final int pw = getWidth();
    final int ph = getHeight();
      
    // Paint to fit the component
    for (int x = 0; x < pw; x += w) {
      g.drawImage(image, x, 0, w, ph, null);
    }
    
  }            

}
