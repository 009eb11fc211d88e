/*
 * Lays out a single component at its preferred size inside a container. It is placed by two
 * alignment fractions, from 0 at the left or top to 1 at the right or bottom. The component comes
 * from the most recent add call and is cleared on removal. Preferred and minimum sizes both report
 * that component's preferred size, or Sizes.ZERO_SIZE when none is held.
 */
package com.quanoria.ui.layout;

import com.quanoria.ui.Sizes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public final class AlignmentLayout implements LayoutManager2 {

  private final float alignmentX;
  private final float alignmentY;

  /**
   * Only one component is tracked; adding another replaces it.
   */
  private Component component = null;

  public AlignmentLayout(final float hAlignment, final float vAlignment) {
    this.alignmentX = hAlignment;
    this.alignmentY = vAlignment;

  }

  public AlignmentLayout() {
    this(0.5F, 0.5F);

  }

  /**
   * @see LayoutManager2#addLayoutComponent(Component,
   *      Object)
   */
  public void addLayoutComponent(final Component component, final Object constraint) {
    // The constraint is cast to String, so a non-String constraint throws ClassCastException; its
    // value is otherwise unused.
    addLayoutComponent((String) constraint, component);

  }

  /**
   * @see LayoutManager2#maximumLayoutSize(Container)
   */
  public Dimension maximumLayoutSize(final Container target) {
    return Sizes.MAX_SIZE;

  }

  /**
   * @see LayoutManager2#getLayoutAlignmentX(Container)
   */
  public float getLayoutAlignmentX(final Container target) {
    return this.alignmentX;

  }

  /**
   * @see LayoutManager2#getLayoutAlignmentY(Container)
   */
  public float getLayoutAlignmentY(final Container target) {
    return this.alignmentY;

  }

  /**
   * @see LayoutManager2#invalidateLayout(Container)
   */
  public void invalidateLayout(final Container target) {
  }

  /**
   * @see LayoutManager2#addLayoutComponent(String, Component)
   */
  public void addLayoutComponent(final String constraint, final Component component) {
    this.component = component;

  }

  /**
   * @see LayoutManager2#removeLayoutComponent(Component)
   */
  public void removeLayoutComponent(final Component component) {
    if (this.component == component) {
      this.component = null;

    }
  }

  /**
   * @see LayoutManager2#preferredLayoutSize(Container)
   */
  public Dimension preferredLayoutSize(final Container target) {
    return (component == null) ? Sizes.ZERO_SIZE : component.getPreferredSize();

  }

  /**
   * @see LayoutManager2#minimumLayoutSize(Container)
   */
  public Dimension minimumLayoutSize(final Container target) {
    return (component == null) ? Sizes.ZERO_SIZE : component.getPreferredSize();

  }

  /**
   * @see LayoutManager2#layoutContainer(Container)
   */
  public void layoutContainer(final Container target) {
    if (component == null) {
      return;
    }

    // The AWT tree lock is held while the container size is read and the component bounds are set.
    synchronized (target.getTreeLock()) {
      final Insets insets = target.getInsets();
      final int top = insets.top;
      final int bottom = (target.getSize().height - insets.bottom);
      final int left = insets.left;
      final int right = (target.getSize().width - insets.right);

      final int w = right - left;
      final int h = bottom - top;

      final int componentWidth = component.getPreferredSize().width;
      final int componentHeight = component.getPreferredSize().height; 
      
      // Offsets split the spare space by alignment; e.g. a 100-wide area, a 40-wide component and
      // 0.5 give x = 30. A component larger than the area gets a negative offset and overflows on
      // both sides.
      final int x = (int) (this.alignmentX * (w - componentWidth));
      final int y = (int) (this.alignmentY * (h - componentHeight));

      component.setBounds(left + x, top + y, componentWidth, componentHeight);

    }

  }

}
