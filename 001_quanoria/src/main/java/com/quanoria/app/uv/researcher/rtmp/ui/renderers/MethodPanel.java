/*
 * Two-line panel that renders one message pair for its owning cell renderer. update stores the
 * pair for the tooltip, tints incoming pairs with the shared highlight colour and then fills the
 * lines by column. Column 0 shows the direction icon and timestamp with the latency below, and
 * column 1 shows the formatted call with either its status or its arguments below.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.Endpoint;
import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.app.uv.session.RtmpMessages;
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
 * Renders single messages.
 */
final
class MethodPanel extends JPanel {

    private static final long serialVersionUID = 8337147319930533515L;

    private final Icon clientIcon;
    private final Icon serverIcon;
    private JLabel topLabel = null;
    private JLabel bottomLabel = null;
    private MessagePair transfer = null;

    final MethodCellRenderer owner;

    public MethodPanel(final MethodCellRenderer owner, final Localizer loc) {
        super();
        
        this.owner = owner;
        this.clientIcon = loc.getIcon(null, UIResource.EVENT_SOURCE_CLIENT.get());
        this.serverIcon = loc.getIcon(null, UIResource.EVENT_SOURCE_SERVER.get());

        setBorder(new EmptyBorder(0, 2, 0, 2));
        setLayout(new GridLayout(2, 1));
        add(topLabel = new JLabel());
        add(bottomLabel = new JLabel());
    }

    public @Override String getToolTipText(final MouseEvent ev) {
        return TooltipHtml.methodInvocationTooltip(transfer);
    }

    public @Override void setForeground(final Color c) {
        super.setForeground(c);
        if (topLabel != null) {
            topLabel.setForeground(c);
        }
        if (bottomLabel != null) {
            bottomLabel.setForeground(c);
        }
    }

    public void update(final MessagePair transfer, final int column) {
        this.transfer = transfer;

        // Only incoming pairs set the background here; other pairs keep the colour the renderer
        // applied before calling.
        if (transfer.isIncoming()) {
            setBackground(MethodCellRenderer.highlightColor);
        }

        // Black is the default; column 1 may switch it to red for errors.
        bottomLabel.setForeground(Color.BLACK);
        
        // Columns other than 0 and 1 leave the labels as the previous cell set them, although the
        // background tint above still applies.
        switch (column) {
            case 0:
                topLabel.setIcon(transfer.getDirection() == Endpoint.CLIENT ? clientIcon : serverIcon);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                topLabel.setText(TimeFormat.formatDuration(transfer.getTimestamp()));
                // Notifications get an empty second line; other pairs show their latency there.
                if (transfer.isNotification()) {
                    bottomLabel.setIcon(null);
                    bottomLabel.setText(null);
                }
                else {
                    // The latency is read by its sign. A positive value prints as signed seconds,
                    // a negative value prints "?" and zero leaves the line empty, e.g. a latency
                    // of -1 shows "?".
                    final long latency = transfer.getLatency();
                    if (latency > 0) {
                        bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                        bottomLabel.setText(TimeFormat.formatSignedSeconds(latency));
                    }
                    else if (latency < 0) {
                        bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                        bottomLabel.setText("?");
                    }
                    else {
                        // The zero case does not reset the alignment, so the label keeps whatever
                        // alignment the previous cell used, which has no visible effect on empty
                        // text.
                        bottomLabel.setText(null);
                    }
                }
                break;
            case 1:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.LEFT);
                topLabel.setText(RtmpMessages.formatCall(transfer));
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.LEFT);
                // The red colour holds unless the renderer's later setForeground call overrides
                // it, as it does for selected cells.
                if (RtmpMessages.isError(transfer)) {
                    bottomLabel.setForeground(Color.RED);
                }
                if (transfer.isIncoming()) {
                    bottomLabel.setText(RtmpMessages.formatStatus(transfer));
                }
                else {
                    bottomLabel.setText(RtmpMessages.formatArgs(transfer));
                }
                break;
        }
    }
}
