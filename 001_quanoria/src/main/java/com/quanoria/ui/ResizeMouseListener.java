/*
 * Drag handling for an OverlayCanvas window. A press records the handle under the mouse, the press
 * point in canvas and screen coordinates, and the window's bounds. A left-button drag then either
 * moves the window, when no handle is active, or recomputes its bounds for the grabbed handle.
 * Drags less than 20 ms after the last handled one are skipped, and release replays any movement
 * they left behind before clearing the handle.
 */
package com.quanoria.ui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * <p>Mouse listener which moves or resizes the owner's window when dragging,
 * and shows the matching resize cursor when the mouse is over one of the
 * resize handles.</p>
 */
final class ResizeMouseListener
implements MouseInputListener {

  /**
   * Press point in canvas coordinates; dragOrigin holds the same press in screen coordinates, and
   * startBounds the window bounds at that moment.
   */
  private Point pressPoint;
  private Point dragOrigin;
  private Rectangle startBounds;
  /**
   * Cursor type last set on the canvas, so mouseMoved calls setCursor only when the type changes.
   */
  private int edge;
  private long lastDragTime;

  final OverlayCanvas owner;
  
  public ResizeMouseListener(OverlayCanvas canvas) {
    this.owner = canvas;
    this.pressPoint = null;
    this.dragOrigin = null;
    this.startBounds = null;
    this.edge = Cursor.MOVE_CURSOR;
    this.lastDragTime = System.currentTimeMillis();
  }

  //*******************************************************************
  // implementation of the MouseInputListener interface
  //*******************************************************************

  @Override
  public void mouseClicked(MouseEvent me) {
  }

  @Override
  public void mousePressed(MouseEvent me) {
    pressPoint = me.getPoint();
    // The active handle is stored on the owner; -1 means the press or drag is not on a handle.
    this.owner.activeHandle = owner.handleAt(me);
    dragOrigin = this.owner.screenPoint(me);
    startBounds = owner.window.getBounds();
  }

  @Override
  public void mouseReleased(MouseEvent me) {
    // Apply any motion left over from a drag event that was dropped.
    if (dragOrigin != null && !owner.screenPoint(me).equals(dragOrigin)) {
      // Zeroing the timestamp gets past the 20 ms throttle, so the final position is applied even
      // when the last drag event was skipped.
      lastDragTime = 0;
      mouseDragged(me);
    }
    this.owner.activeHandle = -1;
    owner.repaint();
  }

  @Override
  public void mouseEntered(MouseEvent me) {
  }

  @Override
  public void mouseExited(MouseEvent me) {
  }

  @Override
  public void mouseDragged(MouseEvent me) {
    if ( !SwingUtilities.isLeftMouseButton(me) ) {
      return; // "left mouse button" only
    }

    long currentTime = System.currentTimeMillis();

    // Throttle: if the last handled drag was at 1000 ms, an event at 1015 is skipped and one at
    // 1020 is handled. Skipped motion is not lost, because each handled event measures from the
    // press.
    if (currentTime - lastDragTime < 20) {
      return;
    }
    
    if (this.owner.activeHandle < 0) {
      // Offset of the mouse since the press
      //
      Point deltaPoint = me.getPoint();
      // The canvas moves with the window, so the pointer's offset from the press point is the
      // distance still to move: pressing at (10,10) and dragging to (25,14) moves the window by
      // (15,4).
      deltaPoint.translate(-pressPoint.x, -pressPoint.y);

      // Create the final location of this window
      //
      Point dragloc = this.owner.window.getLocationOnScreen();
      dragloc.translate(deltaPoint.x, deltaPoint.y);

      // Move the window to its final location
      //
      owner.window.setLocation(dragloc.x, dragloc.y);
    }
    else {
      // Resize Case
      Point point = owner.screenPoint(me);
      int deltaX = point.x - dragOrigin.x;
      int deltaY = point.y - dragOrigin.y;
      int newWidth = owner.window.getWidth();
      int newHeight = owner.window.getHeight();
      int newX = owner.window.getX();
      int newY = owner.window.getY();

      // Handles run clockwise from 0 at the top: 1 top-right, 2 right, 3 bottom-right, 4 bottom, 5
      // bottom-left, 6 left, 7 top-left. Left and top handles shift the position and shrink the
      // size by the same delta, so the opposite edge stays still: handle 6 with x=100, width=300
      // and deltaX=-20 gives x=80, width=320.
      switch(this.owner.activeHandle) {
          case 2: newWidth = startBounds.width + deltaX; break;
          case 6: newX = startBounds.x + deltaX;
                  newWidth = startBounds.width - deltaX;
                  break;
          case 1: newY = startBounds.y + deltaY;
                  newWidth = startBounds.width + deltaX;
                  newHeight = startBounds.height - deltaY;
                  break;
       case 3: newWidth = startBounds.width + deltaX;
                  newHeight = startBounds.height + deltaY;
                  break;
       case 4: newHeight = startBounds.height + deltaY; break;
       case 5: newX = startBounds.x + deltaX;
                  newWidth = startBounds.width - deltaX;
                  newHeight = startBounds.height + deltaY;
                  break;
       case 7: newX = startBounds.x + deltaX;
                  newY = startBounds.y + deltaY;
                  newWidth = startBounds.width - deltaX;
                  newHeight = startBounds.height - deltaY;
                  break;
       case 0: newY = startBounds.y + deltaY;
                  newHeight = startBounds.height - deltaY;
                  break;
      }

      // Clearing the lowest bit rounds each size down to an even number, so 321 becomes 320.
      newWidth = newWidth & ~1;
      newHeight = newHeight & ~1;

      // Try to determine minimum size
      //
      java.awt.Dimension minimumSize = this.owner.getMinimumSize();
      java.awt.Dimension size = this.owner.getSize();

      int widthDelta = newWidth - owner.window.getWidth();
      int heightDelta = newHeight - owner.window.getHeight();

      // Adds the window's size change to the canvas size and checks it against the canvas minimum;
      // if it falls below, that axis keeps both its current size and position. With minimum 200
      // and size 210, shrinking by 20 gives 190, so width and x stay unchanged.
      if ( (size.width + widthDelta) < minimumSize.width) {
          newWidth = owner.window.getWidth();
          newX = owner.window.getX();
      }
      if ( (size.height + heightDelta) < minimumSize.height) {
          newHeight = owner.window.getHeight();
          newY = owner.window.getY();
      }

      // The window is reshaped only when width or height actually changed.
      if ( (newWidth != owner.window.getWidth()) ||
           (newHeight != owner.window.getHeight()) ) {

          // Resize the window if the size changed
          //
          this.owner.reshapeWindow(newX, newY, newWidth, newHeight);
      }
    }
    // Updated only for events that were handled, so the throttle measures from the last applied
    // change.
    lastDragTime = currentTime;
  }

  @Override
  public void mouseMoved(MouseEvent me) {
    int c = Cursor.MOVE_CURSOR;
    switch(this.owner.handleAt(me)) {
      case 2: c = Cursor.E_RESIZE_CURSOR; break;
      case 6: c = Cursor.W_RESIZE_CURSOR; break;
      case 1: c = Cursor.NE_RESIZE_CURSOR; break;
      case 3: c = Cursor.SE_RESIZE_CURSOR; break;
      case 4: c = Cursor.S_RESIZE_CURSOR; break;
      case 5: c = Cursor.SW_RESIZE_CURSOR; break;
      case 7: c = Cursor.NW_RESIZE_CURSOR; break;
      case 0: c = Cursor.N_RESIZE_CURSOR; break;
    }
    // Avoids a setCursor call on every mouse move when the pointer stays over the same handle.
    if (this.edge != c) {
      this.owner.setCursor( Cursor.getPredefinedCursor(c) );
      this.edge = c;
    }
  }
}
