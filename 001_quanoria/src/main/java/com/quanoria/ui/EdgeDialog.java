/*
 * Undecorated strip of the overlay frame: a dialog with the overlay's edge color as background,
 * filled entirely by an EdgePainter. For each grab zone (start, middle, end) it holds the cursor
 * shown on hover and the bounds mask applied when dragging; BoundsMouseHandler reads both.
 */
package com.quanoria.ui;

import java.awt.BorderLayout;

import javax.swing.JDialog;

/**
 * One edge of the overlay window.
 */
final class EdgeDialog extends JDialog {
    private static final long serialVersionUID = -8669478930261290642L;

    public int[]              handleIndices;
    public int[][]            edgeDirections;
    private final EdgePainter painter;
    final OverlayWindow       overlay;

    public EdgeDialog(final OverlayWindow overlay,
                      final int[] cursors,
                      final int[][] edgeDirections) {
        super();
        this.overlay = overlay;
        // Client property that turns off the window drop shadow where the look and feel honors it,
        // so the thin strip casts none.
        getRootPane().putClientProperty("Window.shadow",
                                             Boolean.FALSE);
        this.handleIndices = cursors;
        this.edgeDirections = edgeDirections;
        getContentPane().setBackground(overlay.edgeColor);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(painter = new EdgePainter(this),
                                  BorderLayout.CENTER);
    }

    /**
     * Repaints the edge content.
     */
    public void repaintEdge() {
        painter.repaint();
    }
}
