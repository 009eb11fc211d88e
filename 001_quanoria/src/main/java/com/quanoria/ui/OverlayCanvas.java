/*
 * Swing component that draws a dashed capture frame. In configuration mode it also draws eight
 * resize handles, a size label for the handle being dragged, and a centered preview image. Handle
 * positions are computed at paint time and dropped by reshapeWindow, so the next paint lays them
 * out for the new size. A ResizeMouseListener registered on the canvas works with the
 * package-visible activeHandle and window fields, handleAt and reshapeWindow. getTargetBounds
 * turns the on-screen position into the capture rectangle inside the border, with even width and
 * height.
 */
package com.quanoria.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Canvas that shows the capture frame, resize handles and a preview image.
 */
public final class OverlayCanvas extends JComponent {
    private static final long        serialVersionUID = 4610324298655714359L;
    /**
     * Border stroke width in pixels, also used as the inset between the component edge and the
     * capture rectangle.
     */
    private static final int         BORDER_WIDTH     = 2;
    /**
     * Side of a handle square in pixels; handles sit 6 pixels in from the component edge.
     */
    private static final int         HANDLE_SIZE      = 10;
    private static final Dimension   DEFAULT_SIZE     = new Dimension(325,
                                                                           245);
    /**
     * Index into handlePoints of the handle being dragged, or -1 for none. It decides whether one
     * handle with a label or all handles are drawn.
     */
    int                        activeHandle     = -1;
    private Point[]                  handlePoints     = null;
    private BufferedImage            image            = null;
    /**
     * Window that reshapeWindow moves; it has to be set through setWindow before a resize reaches
     * it.
     */
    Window                     window           = null;
    private ViewMode                 mode             = ViewMode.CONFIGURATION;
    /**
     * Cached at the first labeled paint, together with the bold 14 point font it measures.
     */
    private FontMetrics              metrics          = null;

    /**
     * Constructs.
     */
    public OverlayCanvas() {
        this(DEFAULT_SIZE);
    }

    /**
     * Constructs.
     *
     * @param size
     *            preferred size
     */
    @SuppressWarnings("synthetic-access")
    public OverlayCanvas(final Dimension size) {
        // The minimum is always the default size, whatever preferred size is passed in.
        setMinimumSize(DEFAULT_SIZE);
        setPreferredSize(size);
        // dialog bounds mouse handler
        {
            final ResizeMouseListener rml = new ResizeMouseListener(this);

            addMouseListener(rml);
            addMouseMotionListener(rml);
        }
    }

    /**
     * Returns bounds for the target capture rectangle in screen coordinates.
     *
     * @return screen bounds
     */
    public Rectangle getTargetBounds() {
        // getLocationOnScreen throws while the component is not showing; the default rectangle
        // below is then returned.
        try {
            final Point l = getLocationOnScreen();
            // Example: size 325 by 245 gives 325-4-1=320 and 245-4-1=240, both already even. A
            // width of 326 gives 321, which clearing the low bit rounds down to 320.
            final Dimension d = getSize();

            // reduce by border width, making capture bound even
            return new Rectangle(l.x + BORDER_WIDTH,
                                        l.y + BORDER_WIDTH,
                                        ((d.width - (2 * BORDER_WIDTH)) - 1) & ~1,
                                        ((d.height - (2 * BORDER_WIDTH)) - 1) & ~1);
        }
        catch (final Exception e) {
        }

        // With no screen position, the capture falls back to the default size at the screen
        // origin.
        return new Rectangle(0,
                                    0,
                                    DEFAULT_SIZE.width,
                                    DEFAULT_SIZE.height);
    }

    /**
     * Sets preview image.
     *
     * @param image the image
     */
    public void setImage(final BufferedImage image) {
        // The image is used at the next paint; this call does not repaint.
        this.image = image;
    }

    /**
     * @param window
     */
    public void setWindow(final Window window) {
        this.window = window;
    }

    /**
     * Sets current mode.
     *
     * @param mode
     */
    public void setMode(final ViewMode mode) {
        // Setting the current mode again does nothing, so no repaint is queued.
        if (this.mode == mode) {
            return;
        }

        // Null falls back to configuration mode.
        this.mode = mode != null ? mode : ViewMode.CONFIGURATION;

        // The repaint is queued on the event dispatch thread through invokeLater rather than done
        // in this call.
        SwingUtilities.invokeLater(new RepaintTask2(this));
    }

    @Override
    public void paintComponent(final Graphics g) {
        final int w = getWidth(), h = getHeight();

        // reshapeWindow clears handlePoints, so positions are recomputed once per new size.
        if (handlePoints == null) {
            handlePoints = computeHandlePoints(getWidth(),
                                               getHeight());
        }

        final Graphics2D g2 = (Graphics2D) g;

        paintFrame(g2,
                   w,
                   h);

        // In EMPTY mode only the frame is drawn.
        if (mode == ViewMode.CONFIGURATION) {
            if (activeHandle < 0) {
                // no handle is active: draw all handles
                paintHandles(g2,
                             w,
                             h);
            }
            else {
                // During a drag only the active handle is drawn, plus a label with the current
                // capture width and height from getTargetBounds.
                paintHandle(g2,
                            handlePoints[activeHandle]);

                final Rectangle b = getTargetBounds();
                final String tst = "" + b.width + " : " + b.height;

                if (metrics == null) {
                    setFont(getFont().deriveFont(Font.BOLD,
                                                      14.0f));
                    metrics = getFontMetrics(getFont());
                }

                // exm is the padding: the label box is the text width plus 4*exm wide and the font
                // height plus 2*exm tall.
                final int exm = 4, tw = metrics.stringWidth(tst) + (4 * exm), th = metrics.getHeight();
                // The label sits 28 pixels in from the sides nearest the active handle. Index 7
                // (NW) falls to default and keeps 28, 28.
                int x = 28, y = 28;

                switch (activeHandle) {
                    default:
                        // NW: keep the top-left position
                        break;
                    case 0: // N
                        // Centers the box: its left side x-exm equals (w-tw)/2.
                        x = ((w - tw) / 2) + exm;
                        break;
                    case 1: // NE
                        // Example: w 325 and tw 100 give x 201, so the box spans 197 to 297 and
                        // ends 28 pixels from the right edge.
                        x = w - (x + tw - exm);
                        break;
                    case 2: // E
                        x = w - (x + tw - exm);
                        y = (h - th) / 2;
                        break;
                    case 3: // SE
                        x = w - (x + tw - exm);
                        // This puts the text baseline, at y+th-exm, 28+exm pixels above the bottom
                        // edge.
                        y = h - (y + th);
                        break;
                    case 4: // S
                        x = ((w - tw) / 2) + exm;
                        y = h - (y + th);
                        break;
                    case 5: // SW
                        y = h - (y + th);
                        break;
                    case 6: // W
                        y = (h - th) / 2;
                        break;
                }

                g2.setColor(Color.WHITE);
                // The white box is drawn first and the black text on top, so the label reads over
                // whatever lies behind the canvas.
                g2.fillRect(x - exm,
                                 y - exm,
                                 tw,
                                 th + (2 * exm));
                g2.setColor(Color.BLACK);
                g2.drawString(tst,
                                   x + exm,
                                   y + th - exm);
            }

            // The preview is drawn at its own size, centered. A larger image gets negative offsets
            // and is clipped at the canvas edges.
            if (image != null) {
                final int iw = image.getWidth(), ih = image.getHeight();

                g.drawImage(image,
                                 (w - iw) / 2,
                                 (h - ih) / 2,
                                 iw,
                                 ih,
                                 null);
            }
        }
    }

    /**
     * Draws the dashed frame.
     *
     * @param g2
     * @param w
     * @param h
     */
    private void paintFrame(final Graphics2D g2,
                            final int w,
                            final int h) {
        // A solid white rectangle under a black 5-on, 10-off dashed one gives a black and white
        // dashed outline that shows on light and dark backgrounds.
        g2.setColor(Color.WHITE);
        g2.setStroke(new BasicStroke(BORDER_WIDTH));
        // Offsetting by half the stroke and shrinking by the stroke plus one keeps the 2 pixel
        // line inside the component.
        g2.drawRect(BORDER_WIDTH / 2,
                         BORDER_WIDTH / 2,
                         w - (BORDER_WIDTH + 1),
                         h - (BORDER_WIDTH + 1));
        g2.setColor(Color.BLACK);
        g2.setStroke(new BasicStroke(BORDER_WIDTH,
                                          BasicStroke.CAP_SQUARE,
                                          BasicStroke.JOIN_MITER,
                                          10.0f,
                                          new float[]{
                                                      5.0f,
                                                      10.0f},
                                          0.0f));
        g2.drawRect(BORDER_WIDTH / 2,
                         BORDER_WIDTH / 2,
                         w - (BORDER_WIDTH + 1),
                         h - (BORDER_WIDTH + 1));
    }

    /**
     * @param g2
     * @param w
     * @param h
     */
    private void paintHandles(final Graphics2D g2,
                              final int w,
                              final int h) {
        // Nothing is drawn until a paint has computed the points.
        if (handlePoints == null) {
            return;
        }

        for (final Point p : handlePoints) {
            paintHandle(g2,
                        p);
        }
    }

    /**
     * @param g2
     * @param p
     */
    private void paintHandle(final Graphics2D g2,
                             final Point p) {
        // Each handle is a white square with a black outline; drawRect covers HANDLE_SIZE+1 pixels
        // per side.
        g2.setStroke(new BasicStroke(BORDER_WIDTH));
        g2.setColor(Color.WHITE);
        g2.fillRect(p.x,
                         p.y,
                         HANDLE_SIZE,
                         HANDLE_SIZE);
        g2.setColor(Color.BLACK);
        g2.drawRect(p.x,
                         p.y,
                         HANDLE_SIZE,
                         HANDLE_SIZE);
    }

    /**
     * Reshape target window.
     *
     * @param x
     * @param y
     * @param w
     * @param h
     */
    final void reshapeWindow(final int x,
                             final int y,
                             final int w,
                             final int h) {
        // Clearing the points before reshaping makes the next paint lay out the handles for the
        // new size.
        handlePoints = null;

        window.reshape(x,
                            y,
                            w,
                            h);
    }

    /**
     * @param w
     * @param h
     * @return
     */
    private Point[] computeHandlePoints(final int w,
                                        final int h) {
        // Indexes 0 to 7 are N, NE, E, SE, S, SW, W and NW, the order the label switch in
        // paintComponent relies on. Example: 325 by 245 gives hmiw 157, hmaw 309, hmih 117 and
        // hmah 229, so the right-hand handles span 309 to 319 and leave a 6 pixel margin.
        final int hmiw = (w - HANDLE_SIZE) / 2, hmaw = w - (6 + HANDLE_SIZE), hmih = (h - HANDLE_SIZE) / 2, hmah = h - (6 + HANDLE_SIZE);

        // begins with north, going clockwise
        return new Point[]{
                           new Point(hmiw,
                                     6),
                           new Point(hmaw,
                                     6),
                           new Point(hmaw,
                                     hmih),
                           new Point(hmaw,
                                     hmah),
                           new Point(hmiw,
                                     hmah),
                           new Point(6,
                                     hmah),
                           new Point(6,
                                     hmih),
                           new Point(6,
                                     6)};
    }

    /**
     * @param e
     * @return
     */
    final int handleAt(final MouseEvent e) {
        // Hit-tests in this canvas's coordinates, so the event must come from a listener on this
        // canvas.
        return handleIndexAt(e.getX(),
                             e.getY());
    }

    /**
     * @param x
     * @param y
     * @return
     */
    private int handleIndexAt(final int x,
                              final int y) {
        // Before the first paint there are no handles, so every point misses.
        if (handlePoints == null) {
            return -1;
        }

        for (int i = 0; i < handlePoints.length; i++) {
            final Point p = handlePoints[i];

            // The bounds are inclusive, so each hit area is 11 by 11 pixels; where areas overlap,
            // the lower index wins.
            if ((x >= p.x) && (x <= (p.x + HANDLE_SIZE)) && (y >= p.y)
                    && (y <= (p.y + HANDLE_SIZE))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Converts to screen point.
     *
     * @param e
     * @return
     */
    public Point screenPoint(final MouseEvent e) {
        try {
            // Adds the source component's screen location to the event's local point.
            final Component c = (Component) e.getSource();
            final Point l = c.getLocationOnScreen();

            return new Point(l.x + e.getX(),
                                l.y + e.getY());
        }
        catch (final Exception ignore) {
        }

        // If the source is not on screen, (0,0) is returned.
        return new Point(0,
                            0);
    }
}
