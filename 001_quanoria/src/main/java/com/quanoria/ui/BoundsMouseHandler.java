/*
 * Turns mouse drags on the overlay's edge dialogs, and on the top and bottom dialogs the overlay
 * registers it on, into calls to OverlayWindow.setBounds2. A press records the screen point and
 * picks a mask of four factors: either the pressed edge's row for its grab zone or a plain move
 * mask. Each drag multiplies the screen delta by that mask to shift x, y, width and height. Drag
 * updates are throttled, and the release replays a drag so the final position lands. Mouse motion
 * without a button only changes the cursor over an edge.
 */
package com.quanoria.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Moves and resizes the overlay window by mouse drags.
 */
final class BoundsMouseHandler implements MouseInputListener {
    /**
     * Default mask: move only (x, y, width, height factors).
     */
    private final int[]           resizeMask;

    /**
     * Screen point of the last applied drag or of the press; deltas are measured from it, so
     * mousePressed must run before any drag.
     */
    private Point                   lastPoint    = null;
    /**
     * Mask of the current gesture: factors applied to dx and dy for x, y, width and height, in
     * that order.
     */
    private int[]                   activeMask   = null;
    /**
     * Time of the last applied drag. Zero lets the next drag pass the throttle.
     */
    private long                    lastDragTime = 0;
    final OverlayWindow overlay;

    /**
     * Constructs.
     *
     * @param window
     */
    public BoundsMouseHandler(final OverlayWindow window) {
        overlay = window;
        // Factors {1,1,0,0} move the frame by the mouse delta without changing its size.
        resizeMask = new int[]{1, 1, 0, 0};
        lastPoint = null;
        activeMask = null;
        lastDragTime = 0;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        lastPoint = overlay.screenPoint(e);
        activeMask = resizeMask;

        final Component comp = e.getComponent();

        if (comp instanceof EdgeDialog) {
            // On a grab zone the edge's matching row replaces the move mask. For example, the top
            // edge's start zone {1,1,-1,-1} drags the top-left corner while the bottom-right
            // corner stays fixed.
            final int h = hitTestEdge(e);

            if (h >= 0) {
                activeMask = ((EdgeDialog) comp).edgeDirections[h];
            }
        }
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        // Apply any motion left over from throttled drag events.
        lastDragTime = 0;
        mouseDragged(e);
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        final long t = System.currentTimeMillis();

        // Throttled events leave lastPoint alone, so their motion adds up into the next accepted
        // drag.
        if ((t - lastDragTime) < 50) { // at most one update per 50 ms
            return;
        }

        final Point point = overlay.screenPoint(e);
        int dx = point.x - lastPoint.x;
        int dy = point.y - lastPoint.y;

        if ((dx == 0) && (dy == 0)) {
            return;
        }

        // Zeroing dx also stops x, so a corner halts instead of sliding the frame. Example: width
        // 320, minimum 320 and dx -5 would give 315, so nothing moves horizontally; lastPoint
        // still advances past that motion.
        if (((overlay.bounds.width + (activeMask[2] * dx)) < overlay.minimumSize.width)) {
            dx = 0;
        }

        if (((overlay.bounds.height + (activeMask[3] * dy)) < overlay.minimumSize.height)) {
            dy = 0;
        }

        // Example: with mask {1,1,-1,-1}, dx -10 and dy -5, x drops by 10, y drops by 5, width
        // grows by 10 and height grows by 5.
        overlay.setBounds2(overlay.bounds.x + (activeMask[0] * dx),
                                overlay.bounds.y + (activeMask[1] * dy),
                                overlay.bounds.width + (activeMask[2] * dx),
                                overlay.bounds.height + (activeMask[3] * dy));
        lastDragTime = t;
        lastPoint = point;
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        final Component comp = e.getComponent();

        if (!(comp instanceof EdgeDialog)) {
            return;
        }

        final EdgeDialog edges = (EdgeDialog) comp;
        final int hi = hitTestEdge(e);

        // Outside any grab zone, or with resizing disabled, the move cursor shows; otherwise the
        // cursor stored for that zone is shown.
        edges.setCursor(Cursor.getPredefinedCursor(hi < 0 ? Cursor.MOVE_CURSOR
                                                            : edges.handleIndices[hi]));
    }

    /**
     * Returns the grab zone of an edge under the mouse: 0 start, 1 middle,
     * 2 end, -1 none.
     *
     * @param e
     * @return
     */
    private int hitTestEdge(final MouseEvent e) {
        // With resizing disabled this returns -1, so presses keep the move mask.
        if (!overlay.resizeEnabled) {
            return -1;
        }

        final Point pnt = e.getPoint();
        final EdgeDialog dlg = (EdgeDialog) e.getComponent();
        final int w = dlg.getWidth(), h = dlg.getHeight();
        // An edge taller than wide is vertical, so the position is measured along y; zones always
        // lie along the edge's long side.
        final int x = w < h ? pnt.y : pnt.x;
        final int max = w < h ? h : w;

        if (x <= overlay.grabMargin) {
            return 0;
        }
        if (x >= (max - overlay.grabMargin)) {
            return 2;
        }
        // Example: an edge 328 long with margin 32 gives the start zone 0..32, the end zone
        // 296..328 and the middle zone 132..196; any other position gives -1.
        return Math.abs((max / 2) - x) <= overlay.grabMargin ? 1 : -1;
    }
}
