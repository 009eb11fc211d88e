/*
 * Static factory methods that build preconfigured Swing components: buttons, check boxes and menu
 * items wired to an Action, aligned labels, GridBag constraints with 2-pixel insets, and table
 * columns. Several button methods build on createButton, so their buttons are non-focusable before
 * the caller's text, tooltip or size is applied. Each call returns a new component for the caller
 * to add to its own container.
 */
package com.quanoria.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <p>A static "builder" helper to instantiate UI components such as buttons or labels for example.</p>
 */
public final class ComponentFactory {

  /**
   * Wraps the component in a BorderLayout panel with a narrow, red, centred label on its west
   * side; the component takes all remaining space.
   */
  public static JPanel withLabel(final JComponent component, final String text) {
    JPanel panel = new JPanel(new BorderLayout());

    JLabel label = new JLabel(text, JLabel.CENTER);
    // BorderLayout uses only the preferred width for a WEST child, so the label gets 8 pixels
    // across while its height stretches to the panel's.
    label.setPreferredSize( new Dimension(8, -1) );
    label.setForeground(Color.RED);

    panel.add(label, BorderLayout.WEST);
    panel.add(component, BorderLayout.CENTER);

    return panel;
  }

  /**
   * The same text serves as both the button's caption and its tooltip.
   */
  public static JButton createIconButton(Action action, Icon icon, String text) {
    return createFullButton(action, icon, text, text);
  }

  /**
   * Builds a fixed-size 100x48 button with the text centred under the icon; text and tooltip set
   * here override those the action supplied.
   */
  public static JButton createFullButton(Action action, Icon icon, String text, String tooltip) {
    final JButton button = new JButton(action);
    button.setFocusable(false);
    button.setHorizontalTextPosition(JButton.CENTER);
    button.setIcon(icon);
    button.setPreferredSize( new Dimension(100, 48) );
    // Minimum and maximum copy the preferred size, so layouts that honour them can neither stretch
    // nor shrink the button.
    button.setMinimumSize(button.getPreferredSize());
    button.setMaximumSize(button.getPreferredSize());
    button.setText(text);
    button.setToolTipText(tooltip);
    button.setVerticalTextPosition(JButton.BOTTOM);

    return button;
  }

  public static JButton createButton(Action action) {
    JButton button = new JButton(action);
    // A non-focusable button does not take keyboard focus from the component the user was working
    // in when it is clicked.
    button.setFocusable(false);

    return button;
  }

  public static JButton createNamedButton(Action action, String name) {
    JButton button = createButton(action);
    button.setText(name);

    return button;
  }

  public static JButton createTooltipButton(Action action, String name, String tooltip) {
    JButton button = createButton(action);
    button.setText(name);
    button.setToolTipText(tooltip);
    // Only the preferred size is set here, unlike createFullButton, so layouts may still resize
    // this button.
    button.setPreferredSize( new Dimension(100, 32) );
    
    return button;
  }

  public static JButton createLabeledButton(Action action, String label, String tooltip) {
    JButton button = createButton(action);
    button.setText(label);
    button.setToolTipText(tooltip);

    return button;
  }

  public static JCheckBox createCheckBox(Action action) {
    JCheckBox check = new JCheckBox(action);
    check.setFocusable(false);

    return check;
  }

  public static JCheckBox createNamedCheckBox(String name) {
    JCheckBox check = new JCheckBox(name);
    check.setFocusable(false);

    return check;
  }

  public static JLabel createCenterLabel(String text) {
    return new JLabel(text, JLabel.CENTER);
  }

  public static JLabel createLeftLabel(String text) {
    return new JLabel(text, JLabel.LEFT);
  }

  public static JLabel createRightLabel(String text) {
    return new JLabel(text, JLabel.RIGHT);
  }

  public static JLabel createBoldRightLabel(String text) {
    JLabel label = new JLabel(text, JLabel.RIGHT);
    label.setFont( label.getFont().deriveFont(Font.BOLD) );

    return label;
  }

  public static JMenuItem createMenuItem(Action action, String name) {
    JMenuItem item = new JMenuItem(action);
    item.setText(name);

    return item;
  }

  /**
   * Text and selection are set after the action is attached, so the given values replace any the
   * action configured.
   */
  public static JCheckBoxMenuItem createCheckBoxMenuItem(Action action, String name, boolean selected) {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    item.setText(name);
    item.setSelected(selected);

    return item;
  }

  public static GridBagConstraints createGridConstraints(int gridx, int gridy, int gridwidth, int gridheight) {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = gridx;
    gc.gridy = gridy;
    gc.gridwidth = gridwidth;
    gc.gridheight = gridheight;
    // Every constraint gets 2 pixels of padding on each side; weights keep their defaults.
    gc.insets = new Insets(2,2,2,2);
    gc.fill = GridBagConstraints.HORIZONTAL;

    return gc;
  }

  /**
   * Same as createGridConstraints except that the caller chooses the fill mode instead of
   * HORIZONTAL.
   */
  public static GridBagConstraints createGridConstraintsFill(int gridx, int gridy, int gridwidth, int gridheight, int fill) {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = gridx;
    gc.gridy = gridy;
    gc.gridwidth = gridwidth;
    gc.gridheight = gridheight;
    gc.insets = new Insets(2,2,2,2);
    gc.fill = fill;

    return gc;
  }

  public static TableColumn createRenderedTableColumn(int modelIndex, int width, boolean resizable, String title, TableCellRenderer renderer, TableCellEditor editor) {
    TableColumn column = new TableColumn(modelIndex,width,renderer,editor);
    
    column.setHeaderValue(title);
    column.setResizable(resizable);
    // Pinning min and max width to the start width keeps the column at exactly that width, even
    // when the table redistributes space among columns.
    if (resizable == false) {
      column.setMaxWidth(width);
      column.setMinWidth(width);
    }
    
    return column;
  }

  public static TableColumn createTableColumn(int modelIndex, int width, boolean resizable, String title) {
    TableColumn column = new TableColumn(modelIndex,width);
    column.setHeaderValue(title);
    column.setResizable(resizable);
    if (resizable == false) {
      column.setMaxWidth(width);
      column.setMinWidth(width);
    }

    return column;
  }

  /**
   * Private constructor: the class only holds static methods and is never instantiated.
   */
  private ComponentFactory() {
  }
}
