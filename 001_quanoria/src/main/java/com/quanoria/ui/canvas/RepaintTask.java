/*
 * Runnable that repaints the canvas held by its RepaintNotifier when run.
 */
package com.quanoria.ui.canvas;

class RepaintTask implements Runnable {

  final RepaintNotifier notifier;

  RepaintTask(final RepaintNotifier notifier) {
    this.notifier = notifier;

  }

  public void run() {
    notifier.canvas.repaint();

  }

}
