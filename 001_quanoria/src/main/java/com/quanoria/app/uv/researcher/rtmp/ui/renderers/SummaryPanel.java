/*
 * Two-line panel that renders one shared object state for its owning cell renderer, storing the
 * state for the tooltip and filling the lines by column. Column 0 shows the last timestamp over
 * the name, column 1 the slot count over the version, and column 2 the server byte count over the
 * client byte count.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.SharedObjectState;
import com.quanoria.app.uv.util.TimeFormat;
import com.quanoria.lang.Localizer;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Renders a summary of the entire shared object.
 */
final
class SummaryPanel extends JPanel {

    private static final long serialVersionUID = 8337147319930533515L;

    private JLabel topLabel = null;
    private JLabel bottomLabel = null;
    private SharedObjectState item = null;

    final SummaryCellRenderer owner;

    public SummaryPanel(final SummaryCellRenderer owner, final Localizer loc) {
        super();
        
        this.owner = owner;

        setBorder(new EmptyBorder(0, 2, 0, 2));
        setLayout(new GridLayout(2, 1));
        add(topLabel = new JLabel());
        add(bottomLabel = new JLabel());
    }

    public @Override String getToolTipText(final MouseEvent ev) {
        return TooltipHtml.sharedObjectTooltip(item);
    }

    public @Override void setForeground(final Color c) {
        super.setForeground(c);
        // The null checks cover the foreground set during the JPanel constructor, before the
        // labels exist.
        if (topLabel != null) {
            topLabel.setForeground(c);
        }
        if (bottomLabel != null) {
            bottomLabel.setForeground(c);
        }
    }

    public void update(final SharedObjectState item, final int column) {
        this.item = item;

        // Black is the default; the renderer's later setForeground call replaces it for selected
        // cells.
        bottomLabel.setForeground(Color.BLACK);
        
        // Columns beyond 2 leave both labels as the previous cell set them.
        switch (column) {
            case 0:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                topLabel.setText(TimeFormat.formatDuration(item.getLastTimestamp()));
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
                bottomLabel.setText(item.getName());
                break;
            case 1:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // The slot count is the size of the attribute collection, e.g. three attributes
                // show "Slots: 3".
                topLabel.setText("Slots: " + item.getAttributes().size());
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                bottomLabel.setText("Ver: " + item.getVersion());
                break;
            case 2:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // Server bytes come first, e.g. 1200 server bytes and 300 client bytes show
                // "1200/300".
                topLabel.setText(item.getServerBytes() + "/" + item.getClientBytes());
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
                // The second line is emptied so that it does not keep a name or version from
                // another cell.
                bottomLabel.setText("");
                break;
        }
    }
}
