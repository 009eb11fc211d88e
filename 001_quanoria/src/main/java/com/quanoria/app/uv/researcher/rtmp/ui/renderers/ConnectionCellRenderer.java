package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.StreamState;
import com.quanoria.lang.Localizer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a connection.
 */
public final
class ConnectionCellRenderer implements TableCellRenderer {

    /**
     * One shared panel serves as a rubber stamp for every row, so each call has to reset
     * everything it shows.
     */
    private final ConnectionPanel panel;

    public ConnectionCellRenderer(final Localizer loc) {
        this.panel = new ConnectionPanel(this, loc);
    }

    public Component getTableCellRendererComponent(final JTable table, final Object interaction, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        final StreamState connection = (StreamState)interaction;
        if (isSelected) {
            panel.update(connection, column);

            panel.setForeground(table.getSelectionForeground());
            panel.setBackground(table.getSelectionBackground());
        }
        else {
            panel.setForeground(table.getForeground());
            // Streams that are not live get a light grey background unless the row is selected.
            panel.setBackground((connection.isLive() ? table.getBackground() : Color.LIGHT_GRAY));

            panel.update(connection, column);
        }

        return panel;
    }
}
