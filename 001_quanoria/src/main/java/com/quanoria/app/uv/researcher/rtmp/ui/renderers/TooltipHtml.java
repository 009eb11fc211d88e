/*
 * Builds Swing HTML tooltip strings for events, method invocations, shared objects, shared object
 * events and streams. Each builder returns an empty string for null input, starts with a blue
 * heading from appendHeading, then adds one line per field as a caption and a bold value separated
 * by br tags. appendValue adds a preformatted ObjectDumper dump of a payload, or a red notice when
 * the payload is over 512 bytes or dumps to over 512 characters. The class has only static members
 * and a private constructor.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.renderers;

import com.quanoria.app.uv.session.Event;
import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.app.uv.session.RtmpMessages;
import com.quanoria.app.uv.session.Session;
import com.quanoria.app.uv.session.SharedObjectEntry;
import com.quanoria.app.uv.session.SharedObjectState;
import com.quanoria.app.uv.session.StreamState;
import com.quanoria.app.uv.util.ObjectDumper;
import com.quanoria.app.uv.util.TimeFormat;
import com.quanoria.rtmp.message.CommandMessage;

public final class TooltipHtml {

    /**
     * Limit used by appendValue on both the message size in bytes and the dump length in
     * characters.
     */
    private final static int maxDataLength = 512;

    public static String eventTooltip(Event e, Session session)
    {
        if (e == null)
            return "";

        StringBuilder html = new StringBuilder(1024);
        // Computed before any HTML so the Description line can be left out when it is empty.
        String desc = RtmpMessages.describe(e, session);

        html.append("<html>");
        appendHeading(html, "Event");
        html.append("<br>").append("Session time: ").append("<b>").append(TimeFormat.formatDuration(e.offset)).append("</b>");
        html.append("<br>").append("Source: ").append("<b>").append(e.side).append("</b>");
        // Shows the type's abbreviation followed by its full string form.
        html.append("<br>").append("Type: ").append("<b>").append(e.type.getAbbreviation()).append("  ").append(e.type).append("</b>");
        if (desc.length() > 0)
            html.append("<br>").append("Description: ").append("<b>").append(desc).append("</b>");
        html.append("<br>").append("------------------------");
        html.append("<br>").append("Size: ").append("<b>").append(e.owner.size).append(" bytes").append("</b>");
        html.append("<br>").append("Channel: ").append("<b>").append(e.owner.channelId).append("</b>");
        // Stream id and timestamp lines appear only when positive; a value of 0 leaves them out.
        if (e.owner.streamId > 0)
            html.append("<br>").append("Stream: ").append("<b>").append(e.owner.streamId).append("</b>");
        if (e.owner.timestamp > 0)
            html.append("<br>").append("Timestamp: ").append("<b>").append(e.owner.timestamp).append("</b>");
        html.append("</html>");

        return html.toString();
    }

    /**
     * Lists the request line (session time, command name, byte size) and its dumped command value,
     * then, when a response exists, the latency as signed seconds with the response name, size and
     * value. Both payloads are cast to CommandMessage, so a pair holding another payload type
     * fails with ClassCastException.
     */
    public static String methodInvocationTooltip(MessagePair mi)
    {
        if (mi == null)
            return "";

        StringBuilder html = new StringBuilder(2048);

        html.append("<html>");
        appendHeading(html, "Method Invocation");
        html.append("<br>").append("<b>").
                append(TimeFormat.formatDuration(mi.getTimestamp())).append(" ").
                append(mi.getCommandName()).append("</b>").
                append(" (").append(mi.request.owner.size).append(" bytes)");
        // The request's byte size decides in appendValue whether its value is dumped at all.
        appendValue(html, RtmpMessages.commandValue((CommandMessage)mi.request.payload), mi.request.owner.size);
        if (mi.hasResponse())
        {
            // No br precedes this line: appendValue ends with a pre block or with br, which
            // already starts a new line.
            html.append("<b>").
                append(TimeFormat.formatSignedSeconds(mi.getLatency())).append(" ").
                append(mi.getResponseName()).append("</b>").
                append(" (").append(mi.response.owner.size).append(" bytes)");
            appendValue(html, RtmpMessages.commandValue((CommandMessage)mi.response.payload), mi.response.owner.size);
        }
        html.append("</html>");

        return html.toString();
    }

    public static String sharedObjectTooltip(SharedObjectState sharedObject)
    {
        if (sharedObject == null)
            return "";

        StringBuilder html = new StringBuilder(2048);

        html.append("<html>");
        appendHeading(html, "Shared Object");
        html.append("<br>").append("Name: ").append("<b>").append(sharedObject.getName()).append("</b>");
        html.append("<br>").append("Persistent: ").append("<b>").append(sharedObject.isPersistent()).append("</b>");
        html.append("<br>").append("Version: ").append("<b>").append(sharedObject.getVersion()).append("</b>");
        html.append("<br>").append("Slots: ").append("<b>").append(sharedObject.getAttributes().size()).append("</b>");
        // Size 0 means the attributes are always dumped and only the 512-character dump limit can
        // suppress them.
        appendValue(html, sharedObject.getAttributes(), 0);

        return html.toString();
    }

    public static String sharedObjectEventTooltip(SharedObjectEntry sharedObjectEvent)
    {
        if (sharedObjectEvent == null)
            return "";

        StringBuilder html = new StringBuilder(2048);

        html.append("<html>");
        appendHeading(html, "Shared Object Event");
        // Time, side and size come from the change's enclosing event; the attribute name and value
        // come from the entry's own event.
        html.append("<br>").append("Session time: ").append("<b>").append(TimeFormat.formatDuration(sharedObjectEvent.change.event.offset)).append("</b>");
        html.append("<br>").append("Source: ").append("<b>").append(sharedObjectEvent.change.event.side).append("</b>");
        html.append("<br>").append("Shared Object: ").append("<b>").append(sharedObjectEvent.change.sharedObject.objectName).append("</b>");
        html.append("<br>").append("Persistent: ").append("<b>").append(sharedObjectEvent.change.sharedObject.persistent).append("</b>");
        html.append("<br>").append("Version: ").append("<b>").append(sharedObjectEvent.change.sharedObject.version).append("</b>");
        html.append("<br>").append("Attribute: ").append("<b>").append(sharedObjectEvent.event.name).append("</b>");
        // The whole message's byte size, not the value's own size, decides whether the value is
        // dumped.
        html.append("<br>").append("Value: "); appendValue(html, sharedObjectEvent.event.value, sharedObjectEvent.change.event.owner.size);
        html.append("<br>").append("------------------------");
        html.append("<br>").append("Size: ").append("<b>").append(sharedObjectEvent.change.event.owner.size).append(" bytes").append("</b>");

        return html.toString();
    }

    public static String streamTooltip(StreamState stream)
    {
        if (stream == null)
            return "";

        String streamName = stream.getPublishName();
        StringBuilder html = new StringBuilder(4096);

        html.append("<html>");
        appendHeading(html, "Stream");
        html.append("<br>").append("Start time: ").append("<b>").append(TimeFormat.formatDuration(stream.getStartTime())).append("</b>");
        html.append("<br>").append("Source: ").append("<b>").append(stream.getDirection()).append("</b>");
        // Names over 64 characters are cut to their first 64 followed by ' ...'; a 100-character
        // name shows 64 characters then the ellipsis.
        html.append("<br>").append("Name: ").append("<b>").append(streamName.length() > 64 ? (streamName.substring(0, 64) + " ...") : streamName).append("</b>");
        html.append("<br>").append("Buffer Time: ").append("<b>").append(stream.getBufferLength()).append(" ms</b>");
        html.append("<br>").append("Buffer Size (audio/video): ").append("<b>").append(stream.getAudioDrift()).append("/").append(stream.getVideoDrift()).append(" ms</b>");
        html.append("<br>").append("Bitrate (audio/video): ").append("<b>").append(stream.getAudioBitrate()).append("/").append(stream.getVideoBitrate()).append(" kbps </b>");
        // Audio and video byte counts both come from getAudioStats, and the parenthesised figure
        // from getVideoStats.
        html.append("<br>").append("Data Transfer (audio/video): ").append("<b>").append(stream.getAudioStats().audioInfo.byteCount).append("/").append(stream.getAudioStats().videoInfo.byteCount).append(" (").append(stream.getVideoStats().byteCount).append(") bytes </b>");
        html.append("<br>").append("Duration (audio/video): ").append("<b>").append(TimeFormat.formatDurationMillis(stream.getAudioStats().audioInfo.lastTimestamp)).append("/").append(TimeFormat.formatDurationMillis(stream.getAudioStats().videoInfo.lastTimestamp)).append("</b>");
        html.append("<br>").append("Frames (audio/video): ").append("<b>").append(stream.getAudioBytes()).append("/").append(stream.getVideoBytes()).append(" (").append(stream.getVideoStats().packetCount).append(")</b>");
        html.append("<br>").append("Frame Rate (audio/video): ").append("<b>").append(stream.getAudioBytesPerSecond()).append("/").append(stream.getVideoBytesPerSecond()).append("</b>");
        html.append("<br>").append("------------------------");
        // Counts every message in the stream's list, the same list StreamMethodTableModel shows.
        html.append("<br>").append("Method invocations: ").append("<b>").append(stream.getMessages().size()).append("</b>");
        html.append("<br>").append("------------------------");
        html.append("<br>").append("Last second bitrate (audio/video): ").append("<b>").append(stream.getAudioRecentBitrate()).append("/").append(stream.getVideoRecentBitrate()).append(" kbps </b>");
        html.append("</html>");

        return html.toString();
    }

    /**
     * Returns the same builder so calls can be chained.
     */
    public static StringBuilder appendHeading(StringBuilder html, String heading)
    {
        return html.append("<font color=\"0000FF\">").append(heading).append("</font>");
    }

    /**
     * size is the byte count tested against the limit: the value is dumped only when size is at
     * most 512, and shown only if the dump is at most 512 characters, so a 300-byte message whose
     * dump is 700 characters still gets the red notice.
     */
    public static StringBuilder appendValue(StringBuilder html, Object value, int size)
    {
        // A null value adds two line breaks and no dump.
        if (value == null) {
            html.append("<br>");
            html.append("<br>");
            return html;
        }

        boolean tooMuchData = size > maxDataLength;
        // Skipping the dump when the size is already too large avoids formatting text that would
        // be discarded.
        String dump = tooMuchData ? "" : ObjectDumper.dump(value);
        if (tooMuchData || (dump.length() > maxDataLength)) {
            html.append("<br>").
                    append("<font color=\"FF0000\">Too much data for the tooltip display</font>").
                    append("<br>");
        }
        else
            html.append("<pre>").append(dump).append("</pre>");

        return html;
    }

    /**
     * Private so the static helpers are never instantiated.
     */
    private TooltipHtml()
    {
    }
}
