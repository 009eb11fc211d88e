package com.quanoria.app.uv.session;

import com.quanoria.app.uv.util.ObjectDumper;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.protocol.rtmp.packet.AudioHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.protocol.rtmp.packet.VideoHeader;
import com.quanoria.stream.MediaData;
import com.quanoria.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static RTMP messages utilities.
 */
public final class RtmpMessages {

    /**
     * Names matched by isKnownMethod. The set is filled once at class load and never changed
     * afterwards.
     */
    private static Set<String> knownMethods = new HashSet<String>(32);

    static {
        knownMethods.add("closeStream");
        knownMethods.add("connect");
        knownMethods.add("createStream");
        knownMethods.add("deleteStream");
        knownMethods.add("disconnect");
        knownMethods.add("onStatus");
        knownMethods.add("pause");
        knownMethods.add("play");
        knownMethods.add("play2");
        knownMethods.add("publish");
        knownMethods.add("receiveAudio");
        knownMethods.add("receiveVideo");
        knownMethods.add("releaseStream");
        knownMethods.add("seek");
        knownMethods.add("disconnect");
    }

    /**
     * Returns human-readable description of the event.
     *
     * @param event
     *            the event to describe.
     * @param container
     *            the container of the event.
     * @return description.
     */
    public static String describe(final Event event, final Session container) {
        // Event types without a case leave the description empty.
        String description = "";
        switch (event.type) {
        case ABORT_MESSAGE:
            // The Number cast throws ClassCastException for a non-numeric payload instead of
            // printing it.
            description = "Clear channel " + (Number) event.payload;
            break;
        case ACKNOWLEDGMENT:
            description = "Server read " + (Number) event.payload + " bytes";
            break;
        case AUDIO:
            MediaData data = (MediaData) event.payload;
            // The publish name is appended only when the owner's stream id matches a stream known
            // to the container.
            StreamState stream = container.getStreams().find(event.owner.streamId);
            description = "rtime=" + data.sequenceNumber + ", info=" + describeAudioFormat(data.getType())
                    + (stream == null ? "" : ", stream=" + stream.getPublishName());
            break;
        case FLV:
            data = (MediaData) event.payload;
            stream = container.getStreams().find(event.owner.streamId);
            description = "rtime=" + data.sequenceNumber
                    + (stream == null ? "" : ", stream=" + stream.getPublishName());
            break;
        case VIDEO:
            data = (MediaData) event.payload;
            stream = container.getStreams().find(event.owner.streamId);
            description = "rtime=" + data.sequenceNumber + ", info=" + describeVideoFormat(data.getType())
                    + (stream == null ? "" : ", stream=" + stream.getPublishName());
            break;
        case METHOD_INVOCATION:
            final CommandMessage message = (CommandMessage) event.payload;
            description = "Method " + message.name + " is invoked";
            break;
        case SET_CHUNK_SIZE:
            description = "Set chunk size to " + (Number) event.payload;
            break;
        case SET_PEER_BANDWIDTH:
            description = "Set peer bandwidth to " + (Number) event.payload;
            break;
        case SHARED_OBJECT:
            SharedObjectMessage p = (SharedObjectMessage) event.payload;
            description = "Shared Object Message for " + p.objectName + " ver." + p.version;
            break;
        case UNKNOWN:
            description = "This message is unknown. Please save and provide developer with RTMP session data.";
            break;
        case USER_CONTROL_MESSAGE:
            UserControlMessage userControlMessage = (UserControlMessage) event.payload;
            // For codes 3, 31 and 32, value is a stream id looked up in the session, and an
            // unknown id leaves the description empty; other codes without a case also leave it
            // empty.
            switch (userControlMessage.eventType) {
            case UserControlMessage.STREAM_BEGIN:
                description = "Open stream " + userControlMessage.value1;
                break;
            case UserControlMessage.STREAM_EOF:
                description = "EndOfStream stream " + userControlMessage.value1;
                break;
            case UserControlMessage.PING_REQUEST:
                description = "Ping " + userControlMessage.value1;
                break;
            case UserControlMessage.PING_RESPONSE:
                description = "Pong " + userControlMessage.value1;
                break;
            case UserControlMessage.SET_BUFFER_LENGTH:
                stream = container.getStreams().find(userControlMessage.value1);
                // value2 is the buffer length in milliseconds.
                description = stream == null ? "" : ("Set stream " + stream.getPublishName() + " buffer length to "
                        + userControlMessage.value2 + " ms");
                break;
            case UserControlMessage.BUFFER_EMPTY:
                stream = container.getStreams().find(userControlMessage.value1);
                description = stream == null ? "" : ("Stream " + stream.getPublishName() + " buffer is empty");
                break;
            case UserControlMessage.SWF_VERIFICATION_REQUEST:
                description = "SWF verification request";
                break;
            case UserControlMessage.SWF_VERIFICATION_RESPONSE:
                description = "SWF verification response";
                break;
            case UserControlMessage.BUFFER_READY:
                stream = container.getStreams().find(userControlMessage.value1);
                description = stream == null ? "" : ("Stream " + stream.getPublishName() + " buffer is full");
                break;
            default:
            }
            break;
        case WINDOW_ACKNOWLEDGEMENT_SIZE:
            description = "Set window acknowledgement size to " + (Number) event.payload;
            break;
        default:
        }
        return description;
    }

    /**
     * Returns short summary of the event.
     *
     * @param event
     *            the event to summarize.
     * @return event summary.
     */
    public static String summarize(final Event event) {
        // Types without a case, including ABORT_MESSAGE, return "<not implemented>".
        String description = "<not implemented>";
        switch (event.type) {
        case ABORT_MESSAGE:
            break;
        case ACKNOWLEDGMENT:
        case SET_CHUNK_SIZE:
        case SET_PEER_BANDWIDTH:
        case WINDOW_ACKNOWLEDGEMENT_SIZE:
            description = event.type.getAbbreviation() + " " + event.payload;
            break;
        case FLV:
        case AUDIO:
        case VIDEO:
            description = event.type.getAbbreviation();
            break;
        case METHOD_INVOCATION:
            final CommandMessage message = (CommandMessage) event.payload;
            // The invoke id comes before the method name, so invoke id 2 for connect ends in "2
            // connect".
            description = event.type.getAbbreviation() + " " + message.invokeId + " " + message.name;
            break;
        case SHARED_OBJECT:
            SharedObjectMessage p = (SharedObjectMessage) event.payload;
            // The last number is the count of shared object events in the message.
            description = event.type.getAbbreviation() + " " + p.objectName + " " + p.version + " "
                    + p.events.size();
            break;
        case UNKNOWN:
            description = event.type.getAbbreviation();
            break;
        case USER_CONTROL_MESSAGE:
            UserControlMessage userControlMessage = (UserControlMessage) event.payload;
            // A negative value2 or value3 counts as absent and is left out, so code 6, value 100,
            // value2 -1, value3 -1 ends in "6 100".
            description = event.type.getAbbreviation() + " " + userControlMessage.eventType + " "
                    + userControlMessage.value1
                    + (userControlMessage.value2 < 0 ? "" : (" " + userControlMessage.value2))
                    + (userControlMessage.value3 < 0 ? "" : (" " + userControlMessage.value3));
            break;
        default:
        }
        return description;
    }

    /**
     * Returns description of the specified header.
     *
     * @param header
     *            the header to describe.
     * @return description of the specified header.
     */
    public static String describeHeader(final ChunkHeader header) {
        // A zero timestamp or stream id is left out, so channel 3, time 0, stream 1 gives
        // "Channel: 3 Stream: 1".
        return "Channel: " + header.channelId + (header.timestamp != 0 ? (" Time: " + header.timestamp) : "")
                + (header.streamId != 0 ? (" Stream: " + header.streamId) : "");
    }

    /**
     * Determines whether specified call/response pair is error pair.
     *
     * @param pair
     *            the pair to be checked.
     * @return {@code true} if the specified pair is error pair; {@code false} otherwise.
     */
    public static boolean isError(final MessagePair pair) {
        // A call without a response is never an error.
        if (pair.response == null) {
            return false;
        }
        // The response payload must be a CommandMessage; any other payload throws
        // ClassCastException.
        final CommandMessage message = (CommandMessage) pair.response.payload;
        // Any other method name, including null, is not an error.
        return "_error".equals(message.name);
    }

    /**
     * Determines whether the specified method is known or not.
     *
     * @param name
     *            the method name to be checked.
     * @return {@code true} if the specified method name is known.
     */
    public static boolean isKnownMethod(final String name) {
        // The match is exact and case-sensitive, so "Play" is not known.
        return knownMethods.contains(name);
    }

    /**
     * Determines whether request command object has first argument.
     *
     * @param pair
     *            the pair to be checked.
     * @return {@code true} if request command object has first argument; {@code false} otherwise.
     */
    public static boolean hasFirstArg(final MessagePair pair) {
        if (pair.request == null) {
            return false;
        }
        final CommandMessage message = (CommandMessage) pair.request.payload;
        // Only the invoke object counts as the first argument.
        return message.commandObject != null;
    }

    /**
     * Determines whether request command object has any argument.
     *
     * @param pair
     *            the pair to be checked.
     * @return {@code true} if request command object has any argument; {@code false} otherwise.
     */
    public static boolean hasAnyArg(final MessagePair pair) {
        if (pair.request == null) {
            return false;
        }
        final CommandMessage message = (CommandMessage) pair.request.payload;
        // Either the invoke object or the invoke data counts.
        return message.arguments != null || message.commandObject != null;
    }

    /**
     * Determines whether response command object has second argument.
     *
     * @param pair
     *            the pair to be checked.
     * @return {@code true} if response command object has second argument; {@code false} otherwise.
     */
    public static boolean hasSecondArg(final MessagePair pair) {
        if (pair.response == null) {
            return false;
        }
        final CommandMessage message = (CommandMessage) pair.response.payload;
        // Only the invoke data counts as the second argument.
        return message.arguments != null;
    }

    /**
     * Extracts value of the specified RTMP command message.
     *
     * @param message
     *            the message to process.
     * @return value of the specified RTMP command message.
     */
    public static Object commandValue(final CommandMessage message) {
        // Returns whichever part is set, or null if neither is. When both are set, a two-element
        // array holds the object first and the data second.
        if (message.commandObject == null) {
            return message.arguments;
        }
        if (message.arguments == null) {
            return message.commandObject;
        }
        return new Object[] { message.commandObject, message.arguments };
    }

    /**
     * Formats content of the specified method call message.
     *
     * @param pair
     *            the pair to format.
     * @return content of the specified method call message.
     */
    public static String formatCall(final MessagePair pair) {
        final Object commandValue = pair.getCommandValue();
        return pair.getCommandName() + ObjectDumper.formatArgs(commandValue, true);
    }

    /**
     * Formats arguments of the specified response to method call message.
     *
     * @param pair
     *            the pair to process.
     * @return arguments of the specified response to method call message.
     */
    public static String formatArgs(final MessagePair pair) {
        // Without a response the result is an empty string.
        final CommandMessage message = pair.response == null ? null : ((CommandMessage) pair.response.payload);
        if (message == null) {
            return "";
        }
        return ObjectDumper.formatArgs(message.arguments, false);
    }

    /**
     * Formats status of the specified response to method call message.
     *
     * @param pair
     *            the pair to process.
     * @return status of the specified response to method call message.
     */
    public static String formatStatus(final MessagePair pair) {
        final CommandMessage message = pair.response == null ? null : ((CommandMessage) pair.response.payload);
        if (message == null) {
            return "";
        }
        final Object object = message.arguments;
        // Only map-shaped invoke data gives a status, e.g. code A and description B give "A (B)";
        // a missing key prints "null".
        if (object instanceof Map) {
            final Map<?, ?> map = (Map<?, ?>) object;
            return map.get("code") + " (" + map.get("description") + ")";
        }
        return "";
    }

    /**
     * Returns comparator used to sort messages.
     *
     * @return comparator used to sort messages.
     */
    public static Comparator<MessagePair> comparator() {
        // A new comparator is created on every call.
        return new DurationComparator();
    }

    /**
     * Returns audio codec description for the specified format.
     *
     * @param format
     *            the format to describe.
     * @return audio codec description.
     */
    public static String describeAudioCodec(final int format) {
        // -1 marks an absent format and gives an empty string; describeAudioFormat uses 0 for this
        // instead.
        if (format == -1) {
            return "";
        }
        String description;

        // Codec ids without a case give "Unknown" with no number, unlike the video variant.
        switch (AudioHeader.codecId(format)) {
        case 1:
            description = "ADPCM";
            break;
        case 0:
            description = "Linear PCM platform endian";
            break;
        case 3:
            description = "Linear PCM little endian";
            break;
        case 2:
            description = "MP3";
            break;
        case 6:
            description = "Nellymoser";
            break;
        case 4:
            description = "Nellymoser 16KHz";
            break;
        case 5:
            description = "Nellymoser 8KHz";
            break;
        case 7:
            description = "G.711 A-law";
            break;
        case 8:
            description = "G.711 mu-law";
            break;
        case 15:
            description = "Device-specific sound";
            break;
        case 10:
            description = "AAC";
            break;
        case 11:
            description = "Speex";
            break;
        case 14:
            description = "MP3 8KHz";
            break;
        default:
            description = "Unknown";
        }

        return description;
    }

    /**
     * Returns video codec description for the specified format.
     *
     * @param format
     *            the format to describe.
     * @return video codec description.
     */
    public static String describeVideoCodec(final int format) {
        if (format == -1) {
            return "";
        }
        String description;

        // Unlisted codec ids show their number, e.g. "Unknown (9)".
        final int codecId = VideoHeader.codecId(format);
        switch (codecId) {
        case 2:
            description = "Sorenson";
            break;
        case 3:
            description = "Screen video";
            break;
        case 1:
            description = "JPEG";
            break;
        case 4:
            description = "ON2 VP6";
            break;
        case 5:
            description = "ON2 VP6 Alpha";
            break;
        case 6:
            description = "Screen video 2";
            break;
        case 7:
            description = "AVC";
            break;
        default:
            description = "Unknown (" + codecId + ")";
        }

        return description;
    }

    /**
     * Returns main info about the specified audio format.
     *
     * @param format
     *            audio format.
     * @return main info about the specified audio format.
     */
    public static String describeAudioFormat(final int format) {
        // A zero format is treated as absent and gives an empty string. describeAudioCodec uses -1
        // for this instead.
        if (format == 0) {
            return "";
        }
        String description;

        description = "[codec=";

        // These codec names repeat describeAudioCodec's list; keep the two in step.
        switch (AudioHeader.codecId(format)) {
        case 1:
            description += "ADPCM";
            break;
        case 0:
            description += "Linear PCM platform endian";
            break;
        case 3:
            description += "Linear PCM little endian";
            break;
        case 2:
            description += "MP3";
            break;
        case 6:
            description += "Nellymoser";
            break;
        case 4:
            description += "Nellymoser 16KHz";
            break;
        case 5:
            description += "Nellymoser 8KHz";
            break;
        case 7:
            description += "G.711 A-law";
            break;
        case 8:
            description += "G.711 mu-law";
            break;
        case 15:
            description += "Device-specific sound";
            break;
        case 10:
            description += "AAC";
            break;
        case 11:
            description += "Speex";
            break;
        case 14:
            description += "MP3 8KHz";
            break;
        default:
            description += "Unknown";
        }

        description += ", rate=";

        // A rate or size value without a case adds nothing after its label, e.g. ", rate=,
        // size=16Bit".
        switch (AudioHeader.sampleRate(format)) {
        case 0:
            description += "5.5KHz";
            break;
        case 1:
            description += "11KHz";
            break;
        case 2:
            description += "22KHz";
            break;
        case 3:
            description += "44KHz";
            break;
        }

        description += ", size=";

        switch (AudioHeader.sampleSize(format)) {
        case 0:
            description += "8Bit";
            break;
        case 1:
            description += "16Bit";
            break;
        }

        description += ", type=";

        switch (AudioHeader.channels(format)) {
        case 0:
            description += "Mono";
            break;
        case 1:
            description += "Stereo";
            break;
        }

        description += "]";

        return description;
    }

    /**
     * Returns main info about the specified video format.
     *
     * @param format
     *            video format.
     * @return main info about the specified video format.
     */
    public static String describeVideoFormat(final int format) {
        // Unlike the audio variant, there is no absent marker; every format gives a bracketed text
        // such as "Video [Key, AVC]".
        String description;

        description = "Video [";

        final int frameType = VideoHeader.frameType(format);
        switch (frameType) {
        case 1:
            description += "Key";
            break;
        case 2:
            description += "Interframe";
            break;
        case 3:
            description += "Disposable";
            break;
        case 4:
            description += "Generated";
            break;
        case 5:
            description += "Command";
            break;
        default:
            description += "Unknown (" + frameType + ")";
        }

        description += ", ";

        final int codecId = VideoHeader.codecId(format);
        switch (codecId) {
        case 2:
            description += "Sorenson";
            break;
        case 3:
            description += "Screen video";
            break;
        case 1:
            description += "JPEG";
            break;
        case 4:
            description += "ON2 VP6";
            break;
        case 5:
            description += "ON2 VP6 Alpha";
            break;
        case 6:
            description += "Screen video 2";
            break;
        case 7:
            description += "AVC";
            break;
        default:
            description += "Unknown (" + codecId + ")";
        }

        description += "]";

        return description;
    }

    /**
     * Returns status code of the specified RTMP method invocation.
     *
     * @param pair
     *            the pair to extract from.
     */
    public static int getStatusCode(final MessagePair pair) {
        if (pair.response == null) {
            return -1;
        }
        try {
            // Only an Integer counts, so a Double or any other type falls into the catch and gives
            // -1.
            return ((Integer) ((CommandMessage) pair.response.payload).arguments).intValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns value of a paramater within {@code command.play} call.
     *
     * @param message
     *            the play message.
     * @return value of a paramater within {@code command.play} call.
     */
    public static String getPlayStreamName2(final CommandMessage message) {
        // Accepts a bare string or the first element of an array or list. Any other shape, null,
        // an empty array or list, or a non-string first element logs to stderr and returns null.
        try {
            if (message.arguments instanceof String) {
                return (String) message.arguments;
            }
            if (message.arguments instanceof Object[]) {
                return (String) ((Object[]) message.arguments)[0];
            }
            if (message.arguments instanceof List<?>) {
                return (String) ((List<?>) message.arguments).get(0);
            }
            throw new Exception("getPlayStreamName(): unexpected invoke.arguments type: " + message.arguments);
        } catch (Exception e) {
            System.err.println("Unexpected 'play' method arguments (" + e.getMessage() + ")");
            return null;
        }
    }

    /**
     * Returns value of a paramater within {@code command.publish} call.
     *
     * @param message
     *            the publish message.
     * @return value of a paramater within {@code command.publish} call.
     */
    public static String getPublishStreamName2(final CommandMessage message) {
        // Same accepted shapes and null result as getPlayStreamName2.
        try {
            if (message.arguments instanceof String) {
                return (String) message.arguments;
            }
            if (message.arguments instanceof Object[]) {
                return (String) ((Object[]) message.arguments)[0];
            }
            if (message.arguments instanceof List<?>) {
                return (String) ((List<?>) message.arguments).get(0);
            }
            throw new Exception("getPublishStreamName(): unexpected invoke.arguments type: "
                    + message.arguments);
        } catch (Exception e) {
            System.err.println("Unexpected 'publish' method arguments (" + e.getMessage() + ")");
            return null;
        }
    }

    /**
     * Returns value of the boolean flag within {@code command.receiveXXX} call.
     *
     * @param message
     *            the message.
     * @return value of the boolean flag within {@code command.receiveXXX} call.
     */
    public static boolean isReceiveFlag(final CommandMessage message) {
        // Accepts a Boolean or an array whose first element is a Boolean; lists are not accepted
        // here, unlike the stream-name getters. Anything else logs and returns false.
        try {
            if (message.arguments instanceof Boolean) {
                return ((Boolean) message.arguments).booleanValue();
            }
            if (message.arguments instanceof Object[]) {
                return ((Boolean) ((Object[]) message.arguments)[0]).booleanValue();
            }
            throw new Exception("Unexpected invoke.arguments type: " + message.arguments);
        } catch (Exception e) {
            System.err.println("Unexpected 'receive*' method arguments (" + e.getMessage() + ")");
            return false;
        }
    }

    /**
     * Writes supplied message to a file.
     *
     * @param file
     *            where to write.
     * @param event
     *            what to write.
     * @throws IOException
     *             if I/O error occurs.
     */
    public static void writeToFile(final File file, final Event event) throws IOException {
        FileUtils.writeContent(file, new MessageWriter(event), true);
    }

    /**
     * Writes supplied message to a stream: a header line followed by the raw message bytes.
     *
     * @param output
     *            output stream where to write.
     * @param event
     *            message to store.
     * @throws IOException
     *             if I/O error occurs.
     */
    public static void writeToStream(final OutputStream output, final Event event) throws IOException {
        final ChunkHeader header = event.owner;
        // The payload must be a byte array; any other payload throws ClassCastException.
        final byte[] bytes = (byte[]) event.payload;

        // The header line is "streamId channel size type", e.g. "1 4 120 9".
        final String declaration = "" + header.streamId + " " + header.channelId + " " + header.size + " "
                + header.typeId;
        // The line holds only numbers and spaces, so the default charset used by getBytes gives
        // the same bytes in any ASCII-compatible charset.
        output.write(declaration.getBytes());
        output.write(AmfPrimitives.NEWLINE);

        // The body follows as raw bytes and ends with another newline. It may itself contain
        // newline bytes, so a reader must use the size from the header line to find its end.
        output.write(bytes);
        output.write(AmfPrimitives.NEWLINE);
        output.flush();
    }

    /**
     * Not instantiable; the class has only static members.
     */
    private RtmpMessages() {
    }

}
