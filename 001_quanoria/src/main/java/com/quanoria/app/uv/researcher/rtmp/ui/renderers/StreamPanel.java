/*
 * Two-line panel that renders one stream state for its owning cell renderer, with video figures on
 * the top line and audio figures on the bottom line for columns 1 to 4. Column 0 shows the
 * direction icon, start time and publish name. Columns 1 to 4 show bitrates, byte counts, last
 * timestamps and codecs, and any other column is blanked. update stores the stream for the tooltip
 * before filling the labels.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.Endpoint;
import com.quanoria.app.uv.session.RtmpMessages;
import com.quanoria.app.uv.session.StreamState;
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
 * Renders RTMP streams.
 */
final
class StreamPanel extends JPanel {

    private static final long serialVersionUID = 8337147319930533515L;

    private final Icon clientIcon;
    private final Icon serverIcon;
    private JLabel topLabel = null;
    private JLabel bottomLabel = null;
    /**
     * Stream from the most recent update, which the tooltip reads.
     */
    private StreamState stream = null;

    final StreamCellRenderer owner;

    public StreamPanel(final StreamCellRenderer owner, final Localizer loc) {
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
        // JTable asks the renderer component for the tooltip right after preparing it for the
        // hovered cell, so stream matches that cell.
        return TooltipHtml.streamTooltip(stream);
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

    public void update(StreamState stream, final int column) {
        this.stream = stream;

        // A live stream shows a line only if it carries that kind of media, while a stream that is
        // not live always shows both lines. For example, a live stream without video gets an empty
        // top line, but the same stream once not live shows both lines.
        final boolean video = (stream.isLive() && stream.hasVideo() || !stream.isLive());
        final boolean audio = (stream.isLive() && stream.hasAudio() || !stream.isLive());

        switch (column) {
            case 0:
                // Column 0 is left-aligned on top and centred below, unlike the right-aligned
                // numeric columns.
                topLabel.setIcon(stream.getDirection() == Endpoint.CLIENT ? clientIcon : serverIcon);
                topLabel.setHorizontalAlignment(SwingConstants.LEFT);
                topLabel.setText(TimeFormat.formatDuration(stream.getStartTime()));
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
                bottomLabel.setText(stream.getPublishName());
                break;
            case 1:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // Example: a bitrate of 800 with a recent bitrate of 760 shows as "800 (760)".
                topLabel.setText(video ? stream.getVideoBitrate() + " (" + stream.getVideoRecentBitrate() + ")" : "");
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                bottomLabel.setText(audio ? stream.getAudioBitrate() + " (" + stream.getAudioRecentBitrate() + ")" : "");
                break;
            case 2:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // The byte counts and last timestamps for both video and audio are read from the
                // object returned by getAudioStats.
                topLabel.setText(video ? stream.getAudioStats().videoInfo.byteCount + "" : "");
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                bottomLabel.setText(audio ? stream.getAudioStats().audioInfo.byteCount + "" : "");
                break;
            case 3:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // Last timestamps are shown as clock time rather than as a duration like the start
                // time.
                topLabel.setText(video ? TimeFormat.formatClock(stream.getAudioStats().videoInfo.lastTimestamp) : "");
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                bottomLabel.setText(audio ? TimeFormat.formatClock(stream.getAudioStats().audioInfo.lastTimestamp) : "");
                break;
            case 4:
                topLabel.setIcon(null);
                topLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // Codec values are turned into text by RtmpMessages, so the raw value is not
                // shown.
                topLabel.setText(video ? RtmpMessages.describeVideoCodec(stream.getVideoCodec()) : "");
                bottomLabel.setIcon(null);
                bottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                bottomLabel.setText(audio ? RtmpMessages.describeAudioCodec(stream.getAudioCodec()) : "");
                break;
            // Blanks both lines and icons so that a column beyond 4 never shows content left by
            // another cell.
            default:
                topLabel.setIcon(null);
                topLabel.setText("");
                bottomLabel.setIcon(null);
                bottomLabel.setText("");
                break;
        }
    }
}
