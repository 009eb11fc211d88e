/*
 * A Swing component that shows one of four images for the normal, hover, pressed and disabled
 * states, tiled across its width. The constructor wires a ButtonMouseHandler and, when an action
 * is given, an EnabledChangeListener on that action. Both write the package-private state and
 * images fields and call setImage. The enabled flag starts from the action, or true without one.
 */
package com.quanoria.ui.button;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.JComponent;

public class ImageButton extends JComponent {

  private static final long serialVersionUID = 5335379561402700027L;

  private static final int STATE_NORMAL = 0;
  private static final int STATE_HOVER = 1;
  private static final int STATE_PRESSED = 2;
  private static final int STATE_DISABLED = 3;

  Action action = null;
  int state = STATE_NORMAL;
  BufferedImage[] images = null;

  private BufferedImage image = null;

  public ImageButton() {
    this(null);
  }

  public ImageButton(final Action action) {
    this(action, null);

  }

  public ImageButton(final Action action, final BufferedImage[] images) {
    this.action = action;
    // Without images, a four-slot array of nulls is used, so paintComponent draws no image for any
    // state.
    this.images = (images == null) ? new BufferedImage[4] : images;

    // Size comes from the normal image, or 100 by 32 when that image is missing.
    final Dimension size = (this.images[STATE_NORMAL] == null) ? new Dimension(100, 32) : new Dimension(this.images[STATE_NORMAL].getWidth(), this.images[STATE_NORMAL].getHeight());

    if (this.action != null) {
      this.action.addPropertyChangeListener(new EnabledChangeListener(this, this.images));
    }
    addMouseListener(new ButtonMouseHandler(this));

    state = STATE_NORMAL;
    final boolean enabled = this.action == null || this.action.isEnabled();
    setEnabled(enabled);
    setImage(this.images[enabled ? STATE_NORMAL : STATE_DISABLED]);

    setMinimumSize(size);
    setMaximumSize(size);
    setPreferredSize(size);
    setSize(size);

  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    
    if (this.image == null) {
      return;
    }

    final int w = image.getWidth();
    final int pw = getWidth();
    final int ph = getHeight();

    // Paint to fit the component
    for (int x = 0; x < pw; x += w) {
      // Each copy is w wide and stretched to the full height; e.g. a 30-pixel image on a 100-pixel
      // component is drawn at x 0, 30, 60 and 90.
      g.drawImage(this.image, x, 0, w, ph, null);
      
    }

  }

  void setImage(final BufferedImage image) {
    updateImage(image, true);

  }

  private void updateImage(final BufferedImage image, final boolean updatePreferredSize) {
    this.image = image;

    if (this.image != null && updatePreferredSize) {
      setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
    }
    repaint();

  }

}
