/*
 * Table cell renderer for shared object entries that reuses one two-line panel for every cell.
 * Each call updates the panel with the entry and column and applies either the table's selection
 * colours or its normal colours. The panel calls back into the two text helpers here to turn an
 * entry's event type code into a title line and a detail line.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.SharedObjectEntry;
import com.quanoria.app.uv.util.ObjectDumper;
import com.quanoria.lang.Localizer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a single shared object entry.
 */
public final
class EventCellRenderer implements TableCellRenderer {

    private static final long serialVersionUID = -1743454126884674221L;

    /**
     * A single panel is reused for every cell, so each call overwrites whatever the previous cell
     * left on it.
     */
    private final EventPanel panel;

    public EventCellRenderer(final Localizer loc) {
        this.panel = new EventPanel(this, loc);
    }

    public Component getTableCellRendererComponent(final JTable table, final Object interaction, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

        final SharedObjectEntry event = (SharedObjectEntry)interaction;
        // Selected cells are updated before the colours are set, and unselected cells after.
        // Because the panel's update forces the bottom line to black, selected cells end up with
        // the selection foreground on both lines, while unselected cells keep black details.
        if (isSelected) {
            panel.update(event, column);

            panel.setForeground(table.getSelectionForeground());
            panel.setBackground(table.getSelectionBackground());
        }
        else {
            panel.setForeground(table.getForeground());
            panel.setBackground(table.getBackground());

            panel.update(event, column);
        }

        return panel;
    }

    /**
     * Builds the title line and quotes the entry's name for SET, UPDATE, SEND and DELETE, e.g.
     * code 3 with the name score gives SET 'score'.
     */
    final
    String getEventText(final SharedObjectEntry event) {
        // The code is read from event.event.eventType. Codes 4 and 5 both show UPDATE, 9 and 10
        // both show DELETE, and any other value shows UNKNOWN.
        switch (event.event.eventType) {
            case 1:
                return "CONNECT";
            case 2:
                return "DISCONNECT";

            case 3:
                return "SET '" + event.event.name + "'";
            case 4:
                return "UPDATE '" + event.event.name + "'";
            case 5:
                return "UPDATE '" + event.event.name + "'";
            case 6:
                return "SEND '" + event.event.name + "'";

            case 7:
                return "STATUS";

            case 8:
            return "CLEAR";

            case 9:
                return "DELETE '" + event.event.name + "'";
            case 10:
                return "DELETE '" + event.event.name + "'";

            case 11:
                return "INITIAL DATA";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Builds the detail line by passing the event value to ObjectDumper with its second argument
     * false.
     */
    final
    String getEventDetail(final SharedObjectEntry event) {
        // Codes 1, 2, 8, 9, 10 and 11 have no detail. Codes 3 to 7 and any unlisted code show the
        // formatted value.
        switch (event.event.eventType) {
            case 9:
            case 10:
            case 8:
            case 1:
            case 2:
            case 11:
            return "";

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            return "" + ObjectDumper.formatArgs(event.event.value, false);

            default:
                return "" + ObjectDumper.formatArgs(event.event.value, false);
        }
    }
}
