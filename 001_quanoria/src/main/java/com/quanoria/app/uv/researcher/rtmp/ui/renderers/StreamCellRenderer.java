/*
 * Table cell renderer for stream states that reuses one two-line panel for every cell. Each call
 * updates the panel with the stream and column and applies the table's selection colours or, for
 * unselected cells, the normal colours with a light grey background for streams that are not live.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.StreamState;
import com.quanoria.lang.Localizer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a stream.
 */
public final
class StreamCellRenderer implements TableCellRenderer {

    private final StreamPanel panel;

    public StreamCellRenderer(final Localizer loc) {
        this.panel = new StreamPanel(this, loc);
    }

    public Component getTableCellRendererComponent(final JTable table, final Object interaction, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        final StreamState stream = (StreamState)interaction;
        if (isSelected) {
            panel.update(stream, column);

            panel.setForeground(table.getSelectionForeground());
            panel.setBackground(table.getSelectionBackground());
        }
        else {
            panel.setForeground(table.getForeground());
            // Grey is applied only when the row is not selected and isLive() returns false.
            panel.setBackground((stream.isLive() ? table.getBackground() : Color.LIGHT_GRAY));

            panel.update(stream, column);
        }

        return panel;
    }
}
