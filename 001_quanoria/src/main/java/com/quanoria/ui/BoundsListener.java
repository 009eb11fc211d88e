package com.quanoria.ui;

import java.awt.Rectangle;

/**
 * Receives a copy of the overlay bounds, and only when they actually changed.
 */
public interface BoundsListener {
    /**
     * Handle the bounds changed.
     *
     * @param bounds
     */
    void onBoundsChanged(Rectangle bounds);
}
