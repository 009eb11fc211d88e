package com.quanoria.ui;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JLabel;

/**
 * <p><tt>LinkLabel</tt> is a UI control which behaves like a link control
 * (like HTML "hrefs"). By default it is blue when normal and colored red
 * when hovering.</p>
 * <p>By extending <tt>JLabel</tt>, the link label can have an icon, can be
 * disabled and enabled and have tooltips. You can use the {@link #setText(String)}
 * method to change the text shown on the link.</p>
 * <p><tt>LinkLabel</tt> accepts a callback object ({@link SelectionListener}) to
 * notify you (using {@link #setCallback(SelectionListener)}) when the link is clicked
 * on.</p>
 */
public final class LinkLabel
extends JLabel {

  /**
   * Shared by every link; the mouse adapter switches between these two on enter and exit.
   */
  static final Cursor defaultCursor = Cursor.getDefaultCursor();
  static final Cursor   handCursor  = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

  /**
   * Default serial UID.
   */
  private static final long serialVersionUID = -7577227191938138741L;

  /**
   * Package-private so LinkMouseAdapter reads value, callback and colors at event time.
   */
  String value;

  SelectionListener callback;

  Color hoverColor  = Color.RED;
  Color normalColor = Color.BLUE;

  //*******************************************************************
  // public methods
  //*******************************************************************

  /**
   * <p>Constructs a new link label.</p>
   *
   * @param text the text to show
   * @param value a string value to associate to the link.
   * @param classicColor the text color when normal
   * @param insideColor the text color when hovering
   */
  public LinkLabel(String text, String value, Color classicColor, Color insideColor) {
    super(text);
    this.hoverColor = insideColor;
    this.normalColor = classicColor;
    this.value = value;
    // The adapter handles the hover color, the hand cursor and click dispatch.
    addMouseListener( new LinkMouseAdapter(this) );
    setForeground( classicColor );
    // NORTH has the same value as SwingConstants.TOP, so the text sits at the top of any icon.
    setVerticalTextPosition( NORTH );
  }

  /**
   * <p>Constructs a new link label, using <tt>text</tt> as the string value
   * associated with the link and colors.</p>
   *
   * @param text the text to show
   */
  public LinkLabel(String text) {
    // The shown text also becomes the value passed to the callback.
    this(text, text, Color.BLUE, Color.RED);
  }

  /**
   * Only one listener is kept and this replaces any earlier one; null makes clicks do nothing.
   */
  public void setCallback(SelectionListener listener) {
    callback = listener;
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Disabled links are drawn dark gray; enabling again restores the normal color.
    setForeground( enabled ? normalColor : Color.DARK_GRAY );
    super.setEnabled(enabled);
  } 
}
