/*
 * Renders table cells with one reused label: RelayStatus values show centred as the open or closed
 * icon with no text, and any other value shows left-aligned as its string. Colours follow the
 * table's selection state, and most revalidate, repaint and property-change calls are no-ops, as
 * in Swing's DefaultTableCellRenderer, to save work for each painted cell.
 */
package com.quanoria.app.uv.researcher.protocol.ui2;

import com.quanoria.app.uv.researcher.protocol.types.RelayStatus;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public final class StatusCellRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = 155118743188724401L;

    private final Icon openIcon;
    private final Icon closedIcon;

    public StatusCellRenderer(final Icon openIcon, final Icon closedIcon) {
        super();
        
        // A 2-pixel left inset keeps text off the cell's edge.
        this.setBorder(new EmptyBorder(0, 2, 0, 0));

        this.openIcon   = openIcon;
        this.closedIcon = closedIcon;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // The same label serves every cell, so colours are set on each call or a selected row's
        // colours would carry over.
        if (isSelected) {
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        }
        else {
            super.setForeground(table.getForeground());
            super.setBackground(table.getBackground());
        }
        
        if (value instanceof RelayStatus) {
            this.setHorizontalAlignment(SwingConstants.CENTER);
            // Only OPEN gets the open icon; CLOSED, the other constant, gets the closed one.
            this.setIcon(value == RelayStatus.OPEN ? openIcon : closedIcon);
            // The text is cleared because the label may have shown a string for the previous cell.
            this.setText("");
            
        }
        else {
            this.setHorizontalAlignment(SwingConstants.LEFT);
            // The icon is removed for the same reason when a plain value follows a status.
            this.setIcon(null);
            this.setText(value.toString());
        }
        
        return this;
    }

    /**
     * Always opaque, so the background set above is painted.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void validate() {
        // Do nothing.
    }

    @Override
    public void invalidate() {
        // Do nothing.
    }

    @Override
    public void revalidate() {
        // Do nothing.
    }

    @Override
    public void repaint(final long tm, final int x, final int y, final int width, final int height) {
        // Do nothing.
    }

    @Override
    public void repaint(final Rectangle r) {
        // Do nothing.
    }

    @Override
    public void repaint() {
        // Do nothing.
    }

    /**
     * Forwards only text changes, and font or foreground changes that actually differ while the
     * label holds HTML, marked by BasicHTML's client property; all other events are dropped.
     */
    @Override
    protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        if ((propertyName == "text")
        || ((propertyName == "font" || propertyName == "foreground") && oldValue != newValue && getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey) != null)) {
            // Strings get interned...
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Every primitive-valued property change is dropped.
     */
    @Override
    public void firePropertyChange(final String propertyName, final byte oldValue, final byte newValue) {
        // Do nothing.
    }

    @Override
    public void firePropertyChange(final String propertyName, final char oldValue, final char newValue) {
        // Do nothing.
    }

    @Override
    public void firePropertyChange(String propertyName, final short oldValue, final short newValue) {
        // Do nothing.
    }

    @Override
    public void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {
        // Do nothing.
    }

    @Override
    public void firePropertyChange(final String propertyName, final long oldValue, final long newValue) {
        // Do nothing.
    }

    @Override
    public void firePropertyChange(final String propertyName, final float oldValue, final float newValue) {
        // Do nothing.
    }

    @Override
    public void firePropertyChange(final String propertyName, final double oldValue, final double newValue) {
        // Do nothing.
    }

    @Override
    public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {
        // Do nothing.
    }
}
