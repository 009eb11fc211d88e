/*
 * Table cell renderer for session events that is itself a JLabel and is reused for every cell.
 * Column 0 shows a client or server icon with the event's offset as a duration, and column 1 shows
 * a summary line. The tooltip is built from the last rendered event and the session given at
 * construction. Like Swing's default renderer, it turns off revalidation, repainting and most
 * property change events, so that reusing it for many cells causes no layout or repaint work.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.Endpoint;
import com.quanoria.app.uv.session.Event;
import com.quanoria.app.uv.session.RtmpMessages;
import com.quanoria.app.uv.session.Session;
import com.quanoria.app.uv.util.TimeFormat;
import com.quanoria.app.uv.researcher.rtmp.ui.res.UIResource;
import com.quanoria.lang.Localizer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the events of a session.
 */
public final
class EventLabelRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = -2057467629699525670L;

    private final Icon clientIcon;
    private final Icon serverIcon;
    /**
     * Event from the most recent getTableCellRendererComponent call, which getToolTipText reads.
     */
    private Event item = null;
    private Session context = null;

    public EventLabelRenderer(final Session context, Localizer loc) {
        // Two pixels of left padding keep the icon or text off the cell edge.
        setBorder(new EmptyBorder(0, 2, 0, 0));
        this.clientIcon = loc.getIcon(null, UIResource.EVENT_SOURCE_CLIENT.get());
        this.serverIcon = loc.getIcon(null, UIResource.EVENT_SOURCE_SERVER.get());
        this.context = context;
    }

    public @Override String getToolTipText(final MouseEvent ev) {
        return TooltipHtml.eventTooltip(item, context);
    }

    public Component getTableCellRendererComponent(JTable table, Object interaction, boolean isSelected, boolean hasFocus, int row, int column) {
        final Event item = (Event)interaction;

        if (isSelected) {
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        }
        else {
            super.setForeground(table.getForeground());
            super.setBackground(table.getBackground());
        }

        // Columns other than 0 and 1 keep whatever icon and text the previous cell left on the
        // label.
        switch (column) {
            case 0:
                setIcon((item.side == Endpoint.CLIENT ? clientIcon : serverIcon));
                setText(TimeFormat.formatDuration(item.offset));
                break;
            case 1:
                setIcon(null);
                setText(RtmpMessages.summarize(item));
                break;
        }

        // Stored after the switch so that the tooltip describes the event that was just drawn.
        this.item = item;

        return this;
    }

    /**
     * Reports opaque so that the background set above is filled in; a plain JLabel is not opaque
     * by default.
     */
    public @Override boolean isOpaque() {
        return true;
    }

    /**
     * Layout and repaint requests are ignored because the table positions and paints the label
     * itself for each cell.
     */
    public @Override void validate() {}

    public @Override void invalidate() {}

    public @Override void revalidate() {}

    public @Override void repaint(long tm, int x, int y, int width, int height) {}

    public @Override void repaint(final Rectangle r) {}

    public @Override void repaint() {}

    /**
     * Fires only text changes, and font or foreground changes of HTML text.
     */
    protected @Override void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
        // Property names are compared with ==, relying on Swing passing interned literal names. By
        // operator precedence the test reads as text, OR font or foreground together with a
        // changed value and an HTML client property.
        if (propertyName == "text"
                || (propertyName == "font" || propertyName == "foreground")
                && oldValue != newValue
                && getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey) != null) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * This and the other primitive overloads below fire nothing.
     */
    public @Override void firePropertyChange(final String propertyName, final byte oldValue, final byte newValue) {}

    public @Override void firePropertyChange(final String propertyName, final char oldValue, final char newValue) {}

    public @Override void firePropertyChange(final String propertyName, final short oldValue, final short newValue) {}

    public @Override void firePropertyChange(final String propertyName, final int oldValue, final int newValue) {}

    public @Override void firePropertyChange(final String propertyName, final long oldValue, final long newValue) {}

    public @Override void firePropertyChange(final String propertyName, final float oldValue, final float newValue) {}

    public @Override void firePropertyChange(final String propertyName, final double oldValue, final double newValue) {}

    public @Override void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {}
}
