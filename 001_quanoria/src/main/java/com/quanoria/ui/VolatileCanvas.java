/*
 * Component that paints through paintBuffer, which draws nothing here, so subclasses override it.
 * With buffering on, paintComponent draws into an off-screen VolatileImage the size of the
 * component and copies it to the screen. It rebuilds the image when the size changes or the image
 * no longer suits the graphics configuration, and repeats the paint whenever the image contents
 * are lost. With buffering off, it calls paintBuffer directly on the given graphics.
 */
package com.quanoria.ui;

import java.awt.Graphics;
import java.awt.image.VolatileImage;

import javax.swing.JComponent;

/**
 * <p>A component that paints through a volatile image buffer when buffering
 * is enabled, and directly otherwise.</p>
 */
public class VolatileCanvas
extends JComponent {

  /**
   * Default serial UID.
   */
  private static final long serialVersionUID = 7541465083747877622L;

  private boolean buffered = true;
  private VolatileImage image = null;
  private int bufferHeight = 0;
  private int bufferWidth = 0;

  /**
   * @param g the graphics context to paint on
   */
  @Override
  public void paintComponent(Graphics g) {
    int width = this.getWidth();
    int height = this.getHeight();

    if (buffered) {
      if ((image == null) || (bufferWidth != width) || (bufferHeight != height)) {
        // The buffer dimensions are stored before createBuffer runs, because it sizes the new
        // image from them.
        bufferWidth = width;
        bufferHeight = height;
        image = createBuffer();
      }

      do {
        int valid = image.validate(this.getGraphicsConfiguration());
        switch (valid) {
          // An incompatible image is replaced, then falls through to be painted like an OK or
          // restored one; a restored image has lost its contents, so it is always repainted too.
          case VolatileImage.IMAGE_INCOMPATIBLE:
            image = createBuffer();
            // no break here
          case VolatileImage.IMAGE_OK:
          case VolatileImage.IMAGE_RESTORED:
            do {
              Graphics imageGraphics = image.createGraphics();

              paintBuffer(imageGraphics, bufferWidth, bufferHeight);

              imageGraphics.dispose();
              imageGraphics = null;
            }
            while (image.contentsLost());
        }

        // The outer loop repeats the whole paint if the contents were lost after the copy to the
        // screen.
        g.drawImage(image, 0, 0, this);
      }
      while (image.contentsLost());
    }
    else {
      paintBuffer(g, width, height);
    }
  }

  @Override
  public void setVisible(boolean sw) {
    super.setVisible(sw);
  }

  @Override
  public void update(Graphics g) {
    paint(g);
  }

  //*******************************************************************
  // protected methods
  //*******************************************************************

  protected void paintBuffer(Graphics gc, int width, int height) {
    // Draws nothing; overrides receive the buffer's dimensions when buffered and the component's
    // otherwise.
    return;
  }

  //*******************************************************************
  // private methods
  //*******************************************************************

  private final VolatileImage createBuffer() {
    // Flushes the old image to release its resources before it is replaced.
    if (image != null) {
      image.flush();
    }
    return createVolatileImage(bufferWidth,bufferHeight);
  }
}
