package com.quanoria.app.common.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JViewport;

/**
 * Places the visible children left to right at their preferred sizes and wraps to a new row when
 * the next one does not fit the width. A child whose preferred width is not positive (such as a
 * session panel asking for -1) takes a whole row at the full width. The preferred height is the
 * sum of the rows at the current width, so an enclosing scroll pane scrolls vertically.
 */
public final class WrapLayout implements LayoutManager {

    private final int gap;

    public WrapLayout() {
        this(4);
    }

    public WrapLayout(final int gap) {
        this.gap = gap;
    }

    public void addLayoutComponent(final String name, final Component comp) {
        // no constraints
    }

    public void removeLayoutComponent(final Component comp) {
        // no constraints
    }

    public Dimension preferredLayoutSize(final Container target) {
        return layout(target, false);
    }

    public Dimension minimumLayoutSize(final Container target) {
        return layout(target, false);
    }

    public void layoutContainer(final Container target) {
        layout(target, true);
    }

    /**
     * The width to fill: the viewport's when the target is a scroll pane's view, else its own.
     */
    private int availableWidth(final Container target) {
        final Insets insets = target.getInsets();
        final Container parent = target.getParent();
        final int width = parent instanceof JViewport ? parent.getWidth() : target.getWidth();
        return Math.max(0, width - insets.left - insets.right - 2 * this.gap);
    }

    /**
     * Walks the rows once; sets the bounds when place is true, and returns the size used.
     */
    private Dimension layout(final Container target, final boolean place) {
        synchronized (target.getTreeLock()) {
            final Insets insets = target.getInsets();
            final int width = availableWidth(target);
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            int usedWidth = 0;

            for (final Component child : target.getComponents()) {
                if (!child.isVisible()) {
                    continue;
                }
                final Dimension size = child.getPreferredSize();
                final boolean full = size.width <= 0;
                final int w = full ? width : size.width;

                // A new row starts when the child does not fit, or when it or the row holds a
                // full-width child.
                if (x > 0 && (full || x + w > width)) {
                    y += rowHeight + this.gap;
                    x = 0;
                    rowHeight = 0;
                }
                if (place) {
                    child.setBounds(insets.left + this.gap + x, insets.top + this.gap + y, w, size.height);
                }
                x += full ? width + 1 : w + this.gap;
                rowHeight = Math.max(rowHeight, size.height);
                usedWidth = Math.max(usedWidth, full ? 0 : x);
            }
            return new Dimension(insets.left + insets.right + 2 * this.gap + usedWidth,
                                 insets.top + insets.bottom + 2 * this.gap + y + rowHeight);
        }
    }
}
