/*
 * Table cell renderer for request/response message pairs that reuses one two-line panel for every
 * cell. Each call updates the panel with the pair and column and applies either the table's
 * selection colours or its normal colours.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.lang.Localizer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a method call interaction.
 */
public final
class MethodCellRenderer implements TableCellRenderer {

    private static final long serialVersionUID = -1743454126884674221L;

    /**
     * Background used for incoming transfers; MethodPanel sets it inside update().
     */
    static final Color highlightColor = new Color(0xEEDDBB);

    private final MethodPanel panel;

    public MethodCellRenderer(final Localizer loc) {
        this.panel = new MethodPanel(this, loc);
    }

    public Component getTableCellRendererComponent(final JTable table, final Object interaction, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        final MessagePair call = (MessagePair)interaction;
        // For unselected cells the colours are set before update, so an incoming pair's highlight
        // background and the panel's black or red detail text survive. For selected cells update
        // runs first, and the selection colours then override both.
        if (isSelected) {
            panel.update(call, column);

            panel.setForeground(table.getSelectionForeground());
            panel.setBackground(table.getSelectionBackground());
        }
        else {
            panel.setForeground(table.getForeground());
            panel.setBackground(table.getBackground());

            panel.update(call, column);
        }

        return panel;
    }
}
