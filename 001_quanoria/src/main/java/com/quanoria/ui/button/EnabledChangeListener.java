/*
 * Keeps an ImageButton in step with its action's enabled property: disabling shows the disabled
 * image, and enabling restores the image for the button's stored state.
 */
package com.quanoria.ui.button;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledChangeListener implements PropertyChangeListener {

  final BufferedImage[] images;
  final ImageButton button;

  EnabledChangeListener(final ImageButton button, final BufferedImage[] images) {
    this.button = button;
    this.images = images;

  }

  public void propertyChange(final PropertyChangeEvent e) {
    if ("enabled".equalsIgnoreCase(e.getPropertyName())) {
      if (Boolean.FALSE.equals(e.getNewValue())) {
        button.setEnabled(false);
        // 3: disabled state image
        button.setImage(images[3]);

      }
      else if (Boolean.TRUE.equals(e.getNewValue())) {
        button.setEnabled(true);
        // The mouse handler leaves state unchanged while the button is disabled, so this restores
        // the state the button was in before it was disabled.
        button.setImage(images[button.state]);
        
      }
    }
  }

}
