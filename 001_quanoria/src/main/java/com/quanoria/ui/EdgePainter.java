/*
 * Paints the three grab zones of an edge strip at its start, middle and end, matching the ranges
 * BoundsMouseHandler hit-tests. Zones use the fill color while resizing is enabled. Otherwise they
 * use the edge color, which is also the dialog background, so they blend in.
 */
package com.quanoria.ui;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Paints the grab zones of an edge dialog.
 */
final class EdgePainter extends JComponent {
    private static final long serialVersionUID = 8675538294236043959L;

    final EdgeDialog          owner;

    /**
     * Constructs.
     *
     * @param owner
     */
    public EdgePainter(final EdgeDialog owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);

        final int w = getWidth(), h = getHeight();

        g.setColor(owner.overlay.resizeEnabled ? owner.overlay.fillColor
                                                       : owner.overlay.edgeColor);

        // A strip taller than wide is vertical, so the zones stack along y: grabMargin at the top,
        // 2*grabMargin centered on h/2, and grabMargin at the bottom. The else branch lays the
        // same zones along x.
        if (w < h) {
            g.fillRect(0,
                            0,
                            w,
                            owner.overlay.grabMargin);
            g.fillRect(0,
                            (h / 2) - owner.overlay.grabMargin,
                            w,
                            2 * owner.overlay.grabMargin);
            g.fillRect(0,
                            h - owner.overlay.grabMargin,
                            w,
                            owner.overlay.grabMargin);
        }
        else {
            g.fillRect(0,
                            0,
                            owner.overlay.grabMargin,
                            h);
            g.fillRect((w / 2) - owner.overlay.grabMargin,
                            0,
                            2 * owner.overlay.grabMargin,
                            h);
            g.fillRect(w - owner.overlay.grabMargin,
                            0,
                            owner.overlay.grabMargin,
                            h);

        }

    }
}
