/*
 * Table cell renderer for shared object states that reuses one two-line panel for every cell. Each
 * call updates the panel with the state and column and applies either the table's selection
 * colours or its normal colours.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.SharedObjectState;
import com.quanoria.lang.Localizer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a summary of the entire shared object.
 */
public final
class SummaryCellRenderer implements TableCellRenderer {

    private static final long serialVersionUID = -1743454126884674221L;
    
    private final SummaryPanel panel;

    public SummaryCellRenderer(final Localizer loc) {
        this.panel = new SummaryPanel(this, loc);
    }

    public Component getTableCellRendererComponent(final JTable table, final Object interaction, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        final SharedObjectState summary = (SharedObjectState)interaction;
        // Selected cells apply the selection foreground after update, so it replaces the black the
        // panel sets on the second line. Unselected cells set the colours first, which leaves that
        // line black.
        if (isSelected) {
            panel.update(summary, column);

            panel.setForeground(table.getSelectionForeground());
            panel.setBackground(table.getSelectionBackground());
        }
        else {
            panel.setForeground(table.getForeground());
            panel.setBackground(table.getBackground());

            panel.update(summary, column);
        }

        return panel;
    }
}
