/*
 * A Swing component that hands its painting to an InteractivePainter, registering the painter's
 * mouse listeners and giving it a RepaintNotifier so the painter can ask for repaints. When double
 * buffered, painting goes into a VolatileImage back buffer sized to the component and recreated on
 * resize. The buffer is then copied to the screen, and both steps repeat while its contents are
 * lost.
 */
package com.quanoria.ui.canvas;

import java.awt.Graphics;
import java.awt.image.VolatileImage;

import javax.swing.JComponent;

public final class BufferedCanvas extends JComponent {

  private static final long serialVersionUID = 7541465083747877622L;

  private InteractivePainter painter = null;
  private RepaintListener repaintListener = new RepaintNotifier(this);
  private boolean doubleBuffered = true;

  private VolatileImage buffer = null;
  private int bufferHeight = 0;
  private int bufferWidth = 0;

  public BufferedCanvas() {
    this(null);

  }

  public BufferedCanvas(final InteractivePainter painter) {
    setPainter(painter);

  }

  /**
   * Sets custom painter.
   * 
   * @param painter
   *          painter
   */
  public void setPainter(final InteractivePainter painter) {
    // A null painter is ignored, leaving the current painter in place.
    if (painter == null) {
      return;
    }

    // The old painter is detached first, so it no longer requests repaints or receives this
    // canvas's mouse events.
    if (this.painter != null) {
      this.painter.setRepaintListener(null);
      removeMouseListener(this.painter.getMouseListener());
      removeMouseMotionListener(this.painter.getMouseMotionListener());

    }

    this.painter = painter;
    this.painter.setRepaintListener(this.repaintListener);
    addMouseListener(this.painter.getMouseListener());
    addMouseMotionListener(this.painter.getMouseMotionListener());

  }

  /**
   * Paints through the painter, using a volatile back buffer when double buffered.
   */
  @Override
  @SuppressWarnings("incomplete-switch")
  public void paintComponent(final Graphics g) {
    if (painter == null) {
      return;
    }

    final int w = getWidth();
    final int h = getHeight();

    if (doubleBuffered) {
      if (buffer == null || bufferWidth != w || bufferHeight != h) {
        bufferWidth = w;
        bufferHeight = h;

        this.buffer = createBuffer();

      }

      // The outer loop repeats validation and the copy to the screen if the buffer's contents were
      // lost after drawing it.
      do {
        switch (buffer.validate(getGraphicsConfiguration())) {

          case VolatileImage.IMAGE_INCOMPATIBLE:
            // No break here: after the buffer is recreated, control falls through and paints it.
            buffer = createBuffer();

          case VolatileImage.IMAGE_RESTORED:
          case VolatileImage.IMAGE_OK:
            // Painting repeats if the buffer's contents were lost while painting.
            do {
              final Graphics bufferGraphics = buffer.createGraphics();
              this.painter.paint(bufferGraphics, bufferWidth, bufferHeight);
              bufferGraphics.dispose();

            }
            while (buffer.contentsLost());

        }

        g.drawImage(buffer, 0, 0, this);

      }
      while (buffer.contentsLost());

    }
    else {
      painter.paint(g, w, h);

    }

  }

  @Override
  public void setVisible(final boolean visible) {
    super.setVisible(visible);
  }

  /**
   * Creates compatible volatile image.
   * 
   * @return compatible volatile image
   */
  private final VolatileImage createBuffer() {
    // Releases the old buffer's resources before it is replaced.
    if (buffer != null) {
      buffer.flush();
    }

    return createVolatileImage(bufferWidth, bufferHeight);

  }

}
