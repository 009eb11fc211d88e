package com.quanoria.ui;

import javax.swing.JTable;

/**
 * <p>Useful UI utility methods.</p>
 */
public final class TableUtil {

  /**
   * <p>Scrolls the given table to make the last row visible (if possible).</p>
   *
   * @param table the table to scroll
   */
  public static void scrollToBottom(final JTable table) {
    // A null table is ignored.
    if (table == null) {
      return;
    }
    // Targets the first cell of the last row, spacing included.
    table.scrollRectToVisible( table.getCellRect(table.getRowCount() - 1, 0, true) );
  }

  private TableUtil() {
  }
}
