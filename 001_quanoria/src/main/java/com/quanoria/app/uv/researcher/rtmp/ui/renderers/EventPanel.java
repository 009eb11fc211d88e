/*
 * Two-line panel that renders one shared object entry for its owning cell renderer. update stores
 * the entry for the tooltip and then fills the lines by column. Column 0 shows the request side
 * icon and offset right-aligned over an empty second line, and column 1 shows the title and detail
 * text produced by the owner.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.Endpoint;
import com.quanoria.app.uv.session.SharedObjectEntry;
import com.quanoria.app.uv.util.TimeFormat;
import com.quanoria.app.uv.researcher.rtmp.ui.res.UIResource;
import com.quanoria.lang.Localizer;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Renders a shared object event.
 */
final
class EventPanel extends JPanel {

    private static final long serialVersionUID = 8337147319930533515L;

    /**
     * Icons are looked up once at construction and shared by every cell.
     */
    private final Icon clientIcon;
    private final Icon serverIcon;
    private JLabel topLabel = null;
    private JLabel bottomLabel = null;
    private SharedObjectEntry event = null;

    final EventCellRenderer owner;

    public EventPanel(final EventCellRenderer owner, final Localizer loc) {
        super();
        
        this.owner = owner;
        this.clientIcon = loc.getIcon(null, UIResource.EVENT_SOURCE_CLIENT.get());
        this.serverIcon = loc.getIcon(null, UIResource.EVENT_SOURCE_SERVER.get());

        setBorder(new EmptyBorder(0, 2, 0, 2));
        // A 2-by-1 grid gives each label half of the row height.
        setLayout(new GridLayout(2, 1));
        add(topLabel = new JLabel());
        add(bottomLabel = new JLabel());
    }

    public @Override String getToolTipText(final MouseEvent ev) {
        return TooltipHtml.sharedObjectEventTooltip(event);
    }

    public @Override void setForeground(final Color c) {
        super.setForeground(c);
        // The null checks matter because the JPanel constructor installs a foreground colour
        // before these labels are created.
        if (topLabel != null) {
            topLabel.setForeground(c);
        }
        if (bottomLabel != null) {
            bottomLabel.setForeground(c);
        }
    }

    public void update(final SharedObjectEntry event, final int column) {
        this.event = event;

        // The detail colour is reset on every update; a later setForeground call from the renderer
        // overrides it.
        bottomLabel.setForeground(Color.BLACK);
        
        // Any column other than 0 or 1 leaves the labels as the previous cell set them.
        switch (column) {
            case 0:
                // The side and offset come from the change's request, not from the event itself.
                topLabel.setIcon(event.change.request.side == Endpoint.CLIENT ? clientIcon : serverIcon);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                topLabel.setText(TimeFormat.formatDuration(event.change.request.offset));
                bottomLabel.setIcon(null);
                bottomLabel.setText(null);
                break;
            case 1:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.LEFT);
                topLabel.setText(owner.getEventText(event));
                bottomLabel.setIcon(null);
                bottomLabel.setText(owner.getEventDetail(event));
                break;
        }
    }
}
