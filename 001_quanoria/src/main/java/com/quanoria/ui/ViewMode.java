package com.quanoria.ui;

/**
 * View modes of the overlay canvas.
 */
public enum ViewMode {
    /**
     * Canvas shows only the frame.
     */
    EMPTY,
    /**
     * Canvas also shows handles, size label and the preview image.
     */
    CONFIGURATION;

    /**
     * Returns a clone of the array with values of the enumeration.
     *
     * @return
     */
    public static ViewMode[] copyValues() {
        return values().clone();
    }

    /**
     * Returns enum constant with a specified enum name.
     *
     * @param name the name of the enum constant to be returned.
     * @return
     */
    public static ViewMode fromName(final String name) {
        // Throws IllegalArgumentException for an unknown name and NullPointerException for null.
        return Enum.valueOf(ViewMode.class,
                            name);
    }
}
