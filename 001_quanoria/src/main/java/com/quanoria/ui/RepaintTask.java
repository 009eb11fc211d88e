package com.quanoria.ui;

/**
 * Repaints the edges of the overlay window.
 */
@SuppressWarnings("hiding")
class RepaintTask implements Runnable {
    final OverlayWindow overlay;

    /**
     * Constructs.
     *
     * @param overlay
     */
    RepaintTask(final OverlayWindow overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        for (final EdgeDialog e : overlay.edges) {
            e.repaintEdge();
        }
    }
}
