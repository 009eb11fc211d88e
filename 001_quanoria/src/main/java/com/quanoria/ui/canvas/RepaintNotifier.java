/*
 * Forwards repaint requests from a painter to its BufferedCanvas by passing a RepaintTask to
 * UiDispatcher.execute.
 */
package com.quanoria.ui.canvas;

import com.quanoria.ui.UiDispatcher;

final class RepaintNotifier implements RepaintListener {

  final BufferedCanvas canvas;

  public RepaintNotifier(final BufferedCanvas canvas) {
    this.canvas = canvas;

  }

  public void requestRepaint() {
    UiDispatcher.execute(new RepaintTask(this));

  }

}
