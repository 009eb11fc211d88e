package com.quanoria.ui;

/**
 * <p>Defines a callback helper interface when users select a label for example.</p>
 *
 * @see LinkLabel
 */
public
interface SelectionListener {

  /**
   * <p>Called when the user selects a label.</p>
   *
   * @param value the string value associated with the label
   */
  void onSelect(String value);
}
