/*
 * Keeps a screen rectangle and frames it with four undecorated, always-on-top edge dialogs (top,
 * right, bottom and left), each borderWidth thick and placed just outside the rectangle.
 * setBounds2 does all layout: it clamps to the minimum size, places the edges and the optional top
 * and bottom dialogs, stores the result in bounds and notifies the BoundsListener on change. One
 * BoundsMouseHandler is attached to every edge and to the extra dialogs, and it reads the
 * package-visible fields here to drag the frame through setBounds2; EdgeDialog and EdgePainter
 * read the colors and grab margin. After dispose2 the edge array is null, so no method that
 * touches the edges can run again.
 */
package com.quanoria.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Frame of four undecorated edge dialogs that can be moved and resized.
 */
public final class OverlayWindow {
    /**
     * One handler is shared by all edges and the extra dialogs, so one press and drag state covers
     * all of them.
     */
    private final BoundsMouseHandler      mouseHandler    = new BoundsMouseHandler(this);
    Color                            edgeColor       = Color.RED;
    /**
     * Thickness of each edge strip; a change takes effect at the next setBounds2.
     */
    private int                    borderWidth     = 4;
    Color                            fillColor       = Color.ORANGE;
    /**
     * Length in pixels of each grab zone, used by hit testing and painting; changing it repaints
     * nothing.
     */
    int                            grabMargin      = 32;
    /**
     * Lower limit applied by setBounds2 and by drag resizing.
     */
    Dimension                   minimumSize     = new Dimension(320,
                                                                         240);
    /**
     * When false, hit testing finds no grab zone and the zones take the edge color, so the edges
     * only move the frame.
     */
    boolean                        resizeEnabled   = true;
    private boolean                    visible         = false;
    /**
     * Current frame rectangle in screen coordinates, inside the edge strips; setBounds2 updates it
     * in place.
     */
    Rectangle                      bounds          = new Rectangle(0,
                                                                         0,
                                                                         320,
                                                                         240);
    /**
     * Index 0 is top, 1 right, 2 bottom and 3 left, matching the layout in setBounds2.
     */
    EdgeDialog[]                          edges           = new EdgeDialog[4];
    private JDialog                top             = null;
    private JDialog                bottom          = null;
    private BoundsListener boundsListener  = null;

    /**
     * Constructs.
     */
    public OverlayWindow() {
        // Each row holds {x, y, width, height} factors for the start, middle and end zones. Here
        // they resize from the top-left corner, the top side and the top-right corner.
        edges[0] = new EdgeDialog(this,
                                            new int[]{
                                                      Cursor.NW_RESIZE_CURSOR,
                                                      Cursor.N_RESIZE_CURSOR,
                                                      Cursor.NE_RESIZE_CURSOR},
                                            new int[][]{
                                                        {1,
                                                         1,
                                                         -1,
                                                         -1},
                                                        {0,
                                                         1,
                                                         0,
                                                         -1},
                                                        {0,
                                                         1,
                                                         1,
                                                         -1}});
        // Right edge, measured top to bottom: top-right corner, right side, then bottom-right
        // corner.
        edges[1] = new EdgeDialog(this,
                                            new int[]{
                                                      Cursor.NE_RESIZE_CURSOR,
                                                      Cursor.E_RESIZE_CURSOR,
                                                      Cursor.SE_RESIZE_CURSOR},
                                            new int[][]{
                                                        {0,
                                                         1,
                                                         1,
                                                         -1},
                                                        {0,
                                                         0,
                                                         1,
                                                         0},
                                                        {0,
                                                         0,
                                                         1,
                                                         1}});
        // Bottom edge, left to right. The corner row {1,0,-1,1} moves x with the mouse while the
        // right side stays fixed.
        edges[2] = new EdgeDialog(this,
                                            new int[]{
                                                      Cursor.SW_RESIZE_CURSOR,
                                                      Cursor.S_RESIZE_CURSOR,
                                                      Cursor.SE_RESIZE_CURSOR},
                                            new int[][]{
                                                        {1,
                                                         0,
                                                         -1,
                                                         1},
                                                        {0,
                                                         0,
                                                         0,
                                                         1},
                                                        {0,
                                                         0,
                                                         1,
                                                         1}});
        // Left edge, top to bottom. Its start row is the same as the top edge's corner row.
        edges[3] = new EdgeDialog(this,
                                            new int[]{
                                                      Cursor.NW_RESIZE_CURSOR,
                                                      Cursor.W_RESIZE_CURSOR,
                                                      Cursor.SW_RESIZE_CURSOR},
                                            new int[][]{
                                                        {1,
                                                         1,
                                                         -1,
                                                         -1},
                                                        {1,
                                                         0,
                                                         -1,
                                                         0},
                                                        {1,
                                                         0,
                                                         -1,
                                                         1}});

        // The edges get no size here; they stay empty until setBounds2, setLocation or setSize is
        // called.
        for (final JDialog e : edges) {
            e.addMouseListener(mouseHandler);
            e.addMouseMotionListener(mouseHandler);
            e.setAlwaysOnTop(true);
            e.setUndecorated(true);
        }
    }

    /**
     * Sets bounds event listener.
     *
     * @param boundsListener
     */
    public void setBoundsListener(final BoundsListener boundsListener) {
        this.boundsListener = boundsListener;
    }

    /**
     * Returns bounds in screen coordinates.
     *
     * @return
     */
    public Rectangle getBounds() {
        // Returns the same Rectangle that setBounds2 updates in place, not a copy.
        return bounds;
    }

    /**
     * Sets edges color.
     *
     * @param edgeColor
     */
    public void setEdgeColor(final Color edgeColor) {
        this.edgeColor = edgeColor;

        for (final EdgeDialog e : edges) {
            // The background changes at once, while the zone repaint is queued.
            e.getContentPane().setBackground(edgeColor);
        }

        scheduleRepaint();
    }

    /**
     * Sets visible border width.
     *
     * @param borderWidth
     */
    public void setBorderWidth(final int borderWidth) {
        // Only stored; the edges are laid out with it at the next setBounds2.
        this.borderWidth = borderWidth;
    }

    /**
     * Sets fill color.
     *
     * @param fillColor
     */
    public void setFillColor(final Color fillColor) {
        this.fillColor = fillColor;

        scheduleRepaint();
    }

    /**
     * Sets grab margin.
     *
     * @param grabMargin
     */
    public void setGrabMargin(final int grabMargin) {
        this.grabMargin = grabMargin;
    }

    /**
     * Sets bounds.
     *
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void setBounds2(final int x,
                           final int y,
                           final int width,
                           final int height) {
        // Sizes below the minimum are raised to it. For example, width 300 with minimum 320
        // becomes 320, and the listener sees 320.
        final int w = width < minimumSize.width ? minimumSize.width : width;
        final int h = height < minimumSize.height ? minimumSize.height : height;

        // Example: bounds 100,100,320,240 with border 4 give top 96,96,328,4, right 420,96,4,248,
        // bottom 96,340,328,4 and left 96,96,4,248. The strips overlap at the corners and leave
        // the rectangle itself uncovered.
        edges[0].setBounds(x - borderWidth,
                                     y - borderWidth,
                                     w + (2 * borderWidth),
                                     borderWidth);
        edges[1].setBounds(x + w,
                                     y - borderWidth,
                                     borderWidth,
                                     h + (2 * borderWidth));
        edges[2].setBounds(x - borderWidth,
                                     y + h,
                                     w + (2 * borderWidth),
                                     borderWidth);
        edges[3].setBounds(x - borderWidth,
                                     y - borderWidth,
                                     borderWidth,
                                     h + (2 * borderWidth));

        if (top != null) {
            // The top dialog keeps its own size and is centered inside the rectangle.
            final int tw = top.getWidth(), th = top.getHeight();

            top.setBounds(x + ((w - tw) / 2),
                                   y + ((h - th) / 2),
                                   tw,
                                   th);
        }

        if (bottom != null) {
            final int tw = bottom.getWidth(), th = bottom.getHeight();

            // The bottom dialog keeps its size and sits just below the bottom strip, its left side
            // lined up with the outer side of the left strip.
            bottom.setBounds(x - borderWidth,
                                      y + h + borderWidth,
                                      tw,
                                      th);
        }

        // Compares against the clamped size before storing, so a call that changes nothing fires
        // no event.
        final boolean trg = (bounds.x != x) || (bounds.y != y)
                || (bounds.width != w) || (bounds.height != h);

        bounds.x = x;
        bounds.y = y;
        bounds.width = w;
        bounds.height = h;

        if ((boundsListener != null) && trg) {
            // The listener gets a copy, so changing it does not move the frame.
            boundsListener.onBoundsChanged(new Rectangle(bounds));
        }
    }

    /**
     * Sets top overlay dialog and adds listeners to it.
     *
     * @param dialog
     */
    public void setTopDialog(final JDialog dialog) {
        // The handler is removed from the previous dialog first, so only the current one drags the
        // frame.
        if (top != null) {
            top.removeMouseListener(mouseHandler);
            top.removeMouseMotionListener(mouseHandler);
        }

        // Null only detaches the old dialog.
        if (dialog == null) {
            top = null;
            return;
        }

        top = dialog;

        top.addMouseListener(mouseHandler);
        top.addMouseMotionListener(mouseHandler);

        // Uses the dialog's current size, so the dialog must be sized before it is passed in.
        final int w = top.getWidth(), h = top.getHeight();

        top.setBounds(bounds.x + ((bounds.width - w) / 2),
                      bounds.y + ((bounds.height - h) / 2),
                      w,
                      h);
    }

    /**
     * Sets bottom overlay dialog and adds listeners to it.
     * 
     * @param dialog
     */
    public void setBottomDialog(final JDialog dialog) {
        if (bottom != null) {
            bottom.removeMouseListener(mouseHandler);
            bottom.removeMouseMotionListener(mouseHandler);
        }

        if (dialog == null) {
            bottom = null;
            return;
        }

        bottom = dialog;

        bottom.addMouseListener(mouseHandler);
        bottom.addMouseMotionListener(mouseHandler);

        final int w = bottom.getWidth(), h = bottom.getHeight();

        // Same placement that setBounds2 gives the bottom dialog.
        bottom.setBounds(bounds.x - borderWidth,
                              bounds.y + bounds.height + borderWidth,
                              w,
                              h);
    }

    /**
     * Sets location.
     *
     * @param x
     * @param y
     */
    public void setLocation(final int x,
                            final int y) {
        // Keeps the current size, which setBounds2 clamps to the minimum again.
        setBounds2(x,
                        y,
                        bounds.width,
                        bounds.height);
    }

    /**
     * Sets minimal size.
     *
     * @param x
     * @param y
     */
    public void setMinimumSize(final int x,
                               final int y) {
        // The current bounds are not rechecked; the new minimum applies from the next setBounds2
        // or drag.
        minimumSize = new Dimension(x,
                                  y);
    }

    /**
     * Allows resize?
     *
     * @param enabled
     */
    public void setResizeEnabled(final boolean enabled) {
        // Hit testing changes at once; the zones are repainted later on the event dispatch thread.
        resizeEnabled = enabled;

        scheduleRepaint();
    }

    /**
     * Sets size.
     *
     * @param x
     * @param y
     */
    public void setSize(final int x,
                        final int y) {
        setBounds2(bounds.x,
                        bounds.y,
                        x,
                        y);
    }

    /**
     * Sets visible.
     *
     * @param visible
     */
    public void setVisible(final boolean visible) {
        // A repeated value does nothing. Only the edges are shown or hidden, not the top and
        // bottom dialogs.
        if (this.visible == visible) {
            return;
        }

        this.visible = visible;

        for (final EdgeDialog e : edges) {
            e.setVisible(visible);
        }
    }

    /**
     * Hides and disposes the edge dialogs.
     */
    public void dispose2() {
        // Hiding through setVisible keeps the visible flag in step with the edges.
        setVisible(false);

        for (int i = 0; i < edges.length; i++) {
            edges[i].dispose();
        }

        // Later calls that iterate edges would fail after this, so the overlay cannot be reused.
        edges = null;
    }

    /**
     * Converts to screen point.
     *
     * @param e
     * @return
     */
    Point screenPoint(final MouseEvent e) {
        // Adds the source component's screen location to the event's local point, or returns (0,0)
        // when the source is not on screen.
        try {
            final Point l = ((Component) e.getSource()).getLocationOnScreen();

            return new Point(l.x + e.getX(),
                                l.y + e.getY());
        }
        catch (final Exception ignore) {
        }

        return new Point(0,
                            0);
    }

    private void scheduleRepaint() {
        // RepaintTask repaints each edge's painter on the event dispatch thread.
        SwingUtilities.invokeLater(new RepaintTask(this));
    }
}
