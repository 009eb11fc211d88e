/*
 * Builds a fixed-height, white header: an icon on the left, then a bold title above a
 * word-wrapped, read-only description. The constructor creates the child components in buildLayout
 * before it sets colours and contents, because the setters dereference those children directly.
 * setBackground is overridden to pass the colour on to all three children.
 */
package com.quanoria.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * <p><tt>HeaderPanel</tt> implements a simple UI header showing an icon, a
 * title and a description text.</p>
 */
public final class HeaderPanel
extends JPanel {

  /**
   * Default serial UID.
   */
  private static final long serialVersionUID = -4732671988137470151L;

  /**
   * These stay null until buildLayout runs; Swing can call setBackground while the JPanel
   * superclass is still being constructed, which is why setBackground checks them for null.
   */
  private JLabel iconLabel = null;
  private JLabel titleLabel = null;
  private JTextArea descriptionArea = null;

  /**
   * Uses placeholder title and two-line description text and no icon.
   */
  public HeaderPanel() {
    this(null, "<TITLE>", "<DESCRIPTION>\n<DESCRIPTION>");
  }

  public HeaderPanel(Icon icon, String title, String description) {
    this.setBorder( new CompoundBorder(new EtchedBorder(), new EmptyBorder(8, 4, 8, 16)) );
    this.setLayout( new BorderLayout() );
    this.setOpaque( true );
    // Preferred height is fixed at 80 pixels; -1 leaves the width to the layout.
    this.setPreferredSize( new Dimension(-1, 80) );

    // Must come before setBackground and the setters below, which all need the child components to
    // exist.
    buildLayout(this);
    setBackground(Color.WHITE);
    
    setIcon(icon);
    setTitle(title);
    setDescription(description);
  }
  
  @Override
  public void setBackground(Color color) {
    super.setBackground(color);

    if (iconLabel != null) {
      iconLabel.setBackground(color);
    }
    if (titleLabel != null) {
      titleLabel.setBackground(color);
    }
    if (descriptionArea != null) {
      descriptionArea.setBackground(color);
    }
  }

  public void setIcon(Icon icon) {
    iconLabel.setIcon(icon);
  }

  public void setTitle(String title) {
    titleLabel.setText(title);
  }
  
  public void setDescription(String description) {
    descriptionArea.setText(description);
    // The tooltip repeats the full description, so text cut off by the 80-pixel height can still
    // be read.
    descriptionArea.setToolTipText(description);
  }
  
  private void buildLayout(JPanel panel) {
    iconLabel = new JLabel();
    titleLabel = createTitleLabel();
    descriptionArea = createDescriptionArea();

    JPanel labelsPanel = new JPanel(new BorderLayout());
    labelsPanel.setBorder( new EmptyBorder(0, 8, 0, 0) );
    // Transparent, so the header's background colour shows through between title and description.
    labelsPanel.setOpaque(false);
    labelsPanel.add(titleLabel, BorderLayout.NORTH);
    labelsPanel.add(descriptionArea, BorderLayout.CENTER);

    panel.add(iconLabel, BorderLayout.WEST);
    panel.add(labelsPanel, BorderLayout.CENTER);
    
  }

  private JLabel createTitleLabel() {
    JLabel label = new JLabel( /* no title */ );
    // Title font is the default label font, made bold at 16 points.
    label.setFont( label.getFont().deriveFont(Font.BOLD, 16) );

    return label;
  }

  private JTextArea createDescriptionArea() {
    JTextArea area = new JTextArea( /* no text */ );
    // Read-only and word-wrapped, so the area behaves like a multi-line label rather than an input
    // field.
    area.setEditable(false);
    area.setFont( area.getFont().deriveFont(14f) );
    area.setLineWrap(true);
    area.setWrapStyleWord(true);

    return area;
  }


}
