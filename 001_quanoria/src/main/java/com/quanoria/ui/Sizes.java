package com.quanoria.ui;

import java.awt.Dimension;

/**
 * Common size constants.
 */
public final class Sizes {
    /**
     * Largest possible size.
     */
    public static final Dimension MAX_SIZE  = new Dimension(Integer.MAX_VALUE,
                                                                  Integer.MAX_VALUE);

    /**
     * Zero size.
     */
    public static final Dimension ZERO_SIZE = new Dimension(0,
                                                                  0);

    /**
     * Constructor.
     */
    private Sizes() {
    }
}
