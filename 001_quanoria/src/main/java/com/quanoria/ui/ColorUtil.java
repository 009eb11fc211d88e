package com.quanoria.ui;

import java.awt.Color;

/**
 * <p>Cheap color utilities.</p>
 */
public final class ColorUtil {

  /**
   * <p>Returns a <em>brighter</em> version of the given color, where the
   * components have been incremented by <code>delta</code> if smaller
   * than <code>255</code>.</p>
   * <p>For instance, given color <code>(1, 2, 3)</code> and <code>delta = 4</code>,
   * the returned color will be <code>(5, 6, 7)</code>.</p>
   * <p>For instance, given color <code>(127, 128, 129)</code> and <code>delta = 255</code>,
   * the returned color will be <code>(255, 255, 255)</code>.</p>
   *
   * @param base the base color
   * @param reference the difference between the base color and the one to return.
   *
   * @return the brighter color, not null
   */
  public static Color brighten(Color base, int reference) {
    // Each channel is capped at 255; e.g. 200 + 80 = 280 becomes 255. A negative reference can
    // push a channel below 0, and the Color constructor then throws IllegalArgumentException.
    int red   = Math.min( 0xFF, base.getRed()   + reference );
    int green = Math.min( 0xFF, base.getGreen() + reference );
    int blue  = Math.min( 0xFF, base.getBlue()  + reference );
     
    // The result is opaque; any alpha in base is dropped.
    return new Color(red, green, blue);
  }

  /**
   * <p>Returns a <em>darker</em> version of the given color, where the
   * components have been decremented by <code>delta</code> if larger
   * than <code>0</code>.</p>
   * <p>For instance, given color <code>(2, 3, 4)</code> and <code>delta = 4</code>,
   * the returned color will be <code>(0, 0, 0)</code>.</p>
   * <p>For instance, given color <code>(127, 128, 129)</code> and <code>delta = 5</code>,
   * the returned color will be <code>(122, 123, 124)</code>.</p>
   *
   * @param base the base color
   * @param reference the difference between the base color and the one to return.
   *
   * @return the darker color, not null
   */
  public static Color darken(Color base, int reference) {
    // Each channel is floored at 0; e.g. 30 - 50 = -20 becomes 0. A negative reference can exceed
    // 255, which the Color constructor rejects.
    int red   = Math.max( 0x00, base.getRed()   - reference );
    int green = Math.max( 0x00, base.getGreen() - reference );
    int blue  = Math.max( 0x00, base.getBlue()  - reference );
     
    return new Color(red, green, blue);
  }
}
