/*
 * Runnable that only asks the owning OverlayCanvas to repaint.
 */
package com.quanoria.ui;

class RepaintTask2
implements Runnable {

  final OverlayCanvas owner;

  RepaintTask2(OverlayCanvas owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.repaint();
  }
}
