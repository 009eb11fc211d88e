/*
 * Converts nine kinds of RTMP record to and from ClassObject values whose properties are
 * string-keyed maps. Each kind has a static encode/decode pair that writes its fields under the
 * shared key constants and reads them back with the same pairing. The constructor registers every
 * supported class and type name against one numeric id. encode looks up that id by the object's
 * exact runtime class, decode looks it up by the ClassObject's class name, and both switch on it.
 * Unregistered classes other than MediaData subtypes, and unknown names, give null.
 */
package com.quanoria.app.uv.session;

import com.quanoria.protocol.ProtocolLayerInfo;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ClassObject;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.stream.MediaData;
import com.quanoria.stream.StreamInfo;
import com.quanoria.buffer.impl.FixedBuffer;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.io.Externalizable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class encodes RTMP messages to property maps and decodes them back.
 */
public final class RtmpMessageSerializer implements ClassMapper {
  /**
   * action.
   */
  public static final String ACTION_KEY = "action";

  /**
   * approval.
   */
  public static final String APPROVAL_KEY = "approval";

  /**
   * approvalTime.
   */
  public static final String APPROVAL_TIME_KEY = "approvalTime";

  /**
   * arguments.
   */
  public static final String ARGUMENTS_KEY = "arguments";

  /**
   * channel.
   */
  public static final String CHANNEL_KEY = "channel";

  /**
   * dataType.
   */
  public static final String DATA_TYPE_KEY = "dataType";

  /**
   * duration.
   */
  public static final String DURATION_KEY = "duration";

  /**
   * events.
   */
  public static final String EVENTS_KEY = "events";

  /**
   * frames.
   */
  public static final String FRAMES_KEY = "frames";

  /**
   * id.
   */
  public static final String ID_KEY = "id";

  /**
   * key.
   */
  public static final String KEY_KEY = "key";

  /**
   * name.
   */
  public static final String NAME_KEY = "name";

  /**
   * parameters.
   */
  public static final String PARAMETERS_KEY = "parameters";

  /**
   * persistent.
   */
  public static final String PERSISTENT_KEY = "persistent";

  /**
   * p1.
   */
  public static final String P1_KEY = "p1";

  /**
   * p2.
   */
  public static final String P2_KEY = "p2";

  /**
   * p3.
   */
  public static final String P3_KEY = "p3";

  /**
   * p4.
   */
  public static final String P4_KEY = "p4";

  /**
   * readBytes.
   */
  public static final String READ_BYTES_KEY = "readBytes";

  /**
   * readPackets.
   */
  public static final String READ_PACKETS_KEY = "readPackets";

  /**
   * request.
   */
  public static final String REQUEST_KEY = "request";

  /**
   * requestTime.
   */
  public static final String REQUEST_TIME_KEY = "requestTime";

  /**
   * response.
   */
  public static final String RESPONSE_KEY = "response";

  /**
   * responseTime.
   */
  public static final String RESPONSE_TIME_KEY = "responseTime";

  /**
   * rtime.
   */
  public static final String RTIME_KEY = "rtime";

  /**
   * size.
   */
  public static final String SIZE_KEY = "size";

  /**
   * stream.
   */
  public static final String STREAM_KEY = "stream";

  /**
   * tag.
   */
  public static final String TAG_KEY = "tag";

  /**
   * timestamp.
   */
  public static final String TIMESTAMP_KEY = "timestamp";

  /**
   * transportReadBytes.
   */
  public static final String TRANSPORT_READ_BYTES_KEY = "transportReadBytes";

  /**
   * transportWrittenBytes.
   */
  public static final String TRANSPORT_WRITTEN_BYTES_KEY = "transportWrittenBytes";

  /**
   * type.
   */
  public static final String TYPE_KEY = "type";

  /**
   * value.
   */
  public static final String VALUE_KEY = "value";

  /**
   * version.
   */
  public static final String VERSION_KEY = "version";

  /**
   * writtenBytes.
   */
  public static final String WRITTEN_BYTES_KEY = "writtenBytes";

  /**
   * writtenPackets.
   */
  public static final String WRITTEN_PACKETS_KEY = "writtenPackets";

  /**
   * HANDSHAKE_TYPE.
   */
  private static final String HANDSHAKE_TYPE = "RTMP.HANDSHAKE";

  /**
   * INVOKE_TYPE.
   */
  private static final String INVOKE_TYPE = "RTMP.INVOKE";

  /**
   * MEDIA_DATA_TYPE.
   */
  private static final String MEDIA_DATA_TYPE = "RTMP.MEDIA_DATA";

  /**
   * STREAM_INFO_TYPE.
   */
  private static final String STREAM_INFO_TYPE = "RTMP.STREAM_INFO";

  /**
   * PACKET_HEADER_TYPE.
   */
  private static final String PACKET_HEADER_TYPE = "RTMP.PACKET_HEADER";

  /**
   * USER_CONTROL_MESSAGE_TYPE.
   */
  private static final String USER_CONTROL_MESSAGE_TYPE = "RTMP.USER_CONTROL_MESSAGE";

  /**
   * PROTOCOL_LAYER_INFO_TYPE.
   */
  private static final String PROTOCOL_LAYER_INFO_TYPE = "RTMP.PROTOCOL_LAYER_INFO";

  /**
   * SHARED_OBJECT_MESSAGE_TYPE.
   */
  private static final String SHARED_OBJECT_MESSAGE_TYPE = "RTMP.SHARED_OBJECT_MESSAGE";

  /**
   * SHARED_OBJECT_MESSAGE_EVENT_TYPE.
   */
  private static final String SHARED_OBJECT_MESSAGE_EVENT_TYPE = "RTMP.SHARED_OBJECT_MESSAGE_EVENT";

  // ///////////////////////////////////////////////////////

  /**
   * HANDSHAKE_ID.
   */
  private static final int HANDSHAKE_ID = 1;

  /**
   * INVOKE_ID.
   */
  private static final int INVOKE_ID = 2;

  /**
   * MEDIA_DATA_ID.
   */
  private static final int MEDIA_DATA_ID = 3;

  /**
   * STREAM_INFO_ID.
   */
  private static final int STREAM_INFO_ID = 4;

  /**
   * PACKET_HEADER_ID.
   */
  private static final int PACKET_HEADER_ID = 5;

  /**
   * USER_CONTROL_MESSAGE_ID.
   */
  private static final int USER_CONTROL_MESSAGE_ID = 6;

  /**
   * PROTOCOL_LAYER_INFO_ID.
   */
  private static final int PROTOCOL_LAYER_INFO_ID = 7;

  /**
   * SHARED_OBJECT_MESSAGE_ID.
   */
  private static final int SHARED_OBJECT_MESSAGE_ID = 8;

  /**
   * SHARED_OBJECT_MESSAGE_EVENT_ID.
   */
  private static final int SHARED_OBJECT_MESSAGE_EVENT_ID = 9;

  // ///////////////////////////////////////////////////////

  /**
   * Encodes the specified client-server handshake record.
   * 
   * @param x
   *          client-server handshake record
   * @return encoded client-server handshake record
   */
  public static Map<String, Object> encodeHandshake(final MediaPacket x) {
    // LinkedHashMap keeps insertion order, so the entries appear as request time, request,
    // response time, response, approval time, approval. Each time is boxed as a Long and each
    // payload object is put as the same reference, whether it is a byte array or a ByteSlice.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.REQUEST_TIME_KEY, Long.valueOf(x.timestamp));
    retVal.put(RtmpMessageSerializer.REQUEST_KEY, x.payload);
    retVal.put(RtmpMessageSerializer.RESPONSE_TIME_KEY, Long.valueOf(x.secondTimestamp));
    retVal.put(RtmpMessageSerializer.RESPONSE_KEY, x.secondPayload);
    retVal.put(RtmpMessageSerializer.APPROVAL_TIME_KEY, Long.valueOf(x.thirdTimestamp));
    retVal.put(RtmpMessageSerializer.APPROVAL_KEY, x.thirdPayload);
    return retVal;
  }

  /**
   * Decodes the specified client-server handshake record.
   * 
   * @param m
   *          serialized client-server handshake record
   * @return client-server handshake record
   */
  public static MediaPacket decodeHandshake(final Map<String, Object> m) {
    // Every time entry is read through Number, so it decodes whether it comes back as a Long,
    // Integer or Double; a missing time entry makes the unboxing throw NullPointerException.
    // Payloads pass through toBytes, so a payload stored in a form other than a byte array or
    // ByteSlice decodes to null.
    final MediaPacket retVal = new MediaPacket();
    retVal.timestamp = ((Number) m.get(RtmpMessageSerializer.REQUEST_TIME_KEY)).longValue();
    retVal.payload = RtmpMessageSerializer.toBytes(m.get(RtmpMessageSerializer.REQUEST_KEY));
    retVal.secondTimestamp = ((Number) m.get(RtmpMessageSerializer.RESPONSE_TIME_KEY)).longValue();
    retVal.secondPayload = RtmpMessageSerializer.toBytes(m.get(RtmpMessageSerializer.RESPONSE_KEY));
    retVal.thirdTimestamp = ((Number) m.get(RtmpMessageSerializer.APPROVAL_TIME_KEY)).longValue();
    retVal.thirdPayload = RtmpMessageSerializer.toBytes(m.get(RtmpMessageSerializer.APPROVAL_KEY));
    return retVal;
  }

  /**
   * Encodes the specified invoke command.
   * 
   * @param x
   *          invoke command
   * @return encoded invoke command
   */
  public static Map<String, Object> encodeInvoke(final CommandMessage x) {
    // The invoke id is boxed as an Integer; the command name goes under "action", and the command
    // object and arguments are stored as whatever objects they are, with no conversion.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.ID_KEY, Integer.valueOf(x.invokeId));
    retVal.put(RtmpMessageSerializer.ACTION_KEY, x.name);
    retVal.put(RtmpMessageSerializer.PARAMETERS_KEY, x.commandObject);
    retVal.put(RtmpMessageSerializer.ARGUMENTS_KEY, x.arguments);
    return retVal;
  }

  /**
   * Decodes the specified invoke command.
   * 
   * @param m
   *          serialized invoke command
   * @return invoke command
   */
  public static CommandMessage decodeInvoke(final Map<String, Object> m) {
    // The id may be any Number, but the action must be a String or null, or the cast throws
    // ClassCastException; the parameters and arguments reach the CommandMessage constructor
    // untouched.
    final int invokeId = ((Number) m.get(RtmpMessageSerializer.ID_KEY)).intValue();
    final String name = (String) m.get(RtmpMessageSerializer.ACTION_KEY);
    final Object commandObject = m.get(RtmpMessageSerializer.PARAMETERS_KEY);
    final Object arguments = m.get(RtmpMessageSerializer.ARGUMENTS_KEY);

    return new CommandMessage(invokeId, name, commandObject, arguments);
  }

  /**
   * Encodes a user control message.
   * 
   * @param x
   *          user control message.
   */
  public static Map<String, Object> encodeUserControl(final UserControlMessage x) {
    // The four fields are stored by position as p1 through p4: event type, then value1, value2 and
    // value3, all boxed as Integers.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.P1_KEY, Integer.valueOf(x.eventType));
    retVal.put(RtmpMessageSerializer.P2_KEY, Integer.valueOf(x.value1));
    retVal.put(RtmpMessageSerializer.P3_KEY, Integer.valueOf(x.value2));
    retVal.put(RtmpMessageSerializer.P4_KEY, Integer.valueOf(x.value3));
    return retVal;
  }

  /**
   * Decodes user control message.
   * 
   * @param m
   *          serialized user control message
   * @return user control message
   */
  public static UserControlMessage decodeUserControl(final Map<String, Object> m) {
    // Each p entry must be present and numeric or unboxing throws; the four ints go to the
    // constructor in p1 to p4 order, the same order encodeUserControl wrote them.
    final int p1 = ((Number) m.get(RtmpMessageSerializer.P1_KEY)).intValue();
    final int p2 = ((Number) m.get(RtmpMessageSerializer.P2_KEY)).intValue();
    final int p3 = ((Number) m.get(RtmpMessageSerializer.P3_KEY)).intValue();
    final int p4 = ((Number) m.get(RtmpMessageSerializer.P4_KEY)).intValue();

    return new UserControlMessage(p1, p2, p3, p4);
  }

  /**
   * Encodes a shared object message.
   * 
   * @param x
   *          shared object message
   */
  public static Map<String, Object> encodeSharedObject(final SharedObjectMessage x) {
    // The events list is stored as the same List reference; the version is boxed as an Integer and
    // the persistent flag as a Boolean.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.NAME_KEY, x.objectName);
    retVal.put(RtmpMessageSerializer.VERSION_KEY, Integer.valueOf(x.version));
    retVal.put(RtmpMessageSerializer.PERSISTENT_KEY, Boolean.valueOf(x.persistent));
    retVal.put(RtmpMessageSerializer.EVENTS_KEY, x.events);
    return retVal;
  }

  /**
   * Decodes a shared object message.
   * 
   * @param m
   *          serialized shared object message
   * @return shared object message
   */
  public static SharedObjectMessage decodeSharedObject(final Map<String, Object> m) {
    // The persistent entry must be a Boolean: a missing entry throws NullPointerException and
    // another type throws ClassCastException. The events cast is unchecked, so element types are
    // not verified here and a wrong element fails only where it is later used as a
    // SharedObjectEvent.
    final SharedObjectMessage retVal = new SharedObjectMessage();

    retVal.objectName = (String) m.get(RtmpMessageSerializer.NAME_KEY);
    retVal.version = ((Number) m.get(RtmpMessageSerializer.VERSION_KEY)).intValue();
    retVal.persistent = ((Boolean) m.get(RtmpMessageSerializer.PERSISTENT_KEY)).booleanValue();
    retVal.events = (List<SharedObjectEvent>) m.get(RtmpMessageSerializer.EVENTS_KEY);

    return retVal;
  }

  /**
   * Encodes a shared object event.
   * 
   * @param x
   *          shared object event
   */
  public static Map<String, Object> encodeSharedObjectEvent(final SharedObjectEvent x) {
    // The event's name is stored under "key" and its value as the raw object, with the event type
    // boxed as an Integer.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.TYPE_KEY, Integer.valueOf(x.eventType));
    retVal.put(RtmpMessageSerializer.KEY_KEY, x.name);
    retVal.put(RtmpMessageSerializer.VALUE_KEY, x.value);
    return retVal;
  }

  /**
   * Decodes a shared object event.
   * 
   * @param m
   *          serialized shared object event
   * @return shared object event
   */
  public static SharedObjectEvent decodeSharedObjectEvent(final Map<String, Object> m) {
    // The value may be any object, null included, while the key must be a String or null and the
    // type must be present and numeric.
    final int eventType = ((Number) m.get(RtmpMessageSerializer.TYPE_KEY)).intValue();
    final String name = (String) m.get(RtmpMessageSerializer.KEY_KEY);
    final Object value = m.get(RtmpMessageSerializer.VALUE_KEY);

    return new SharedObjectEvent(eventType, name, value);
  }

  /**
   * Encodes the specified media data record.
   * 
   * @param x
   *          media data record
   * @return encoded media data record
   */
  public static Map<String, Object> encodeMediaData(final MediaData x) {
    // Only four numbers are written: the sequence number under "rtime", the timestamp as a Long,
    // the size from size() and the tag from getType(). No media bytes are placed in the map, so a
    // decoded record carries the size but none of the content.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.RTIME_KEY, Integer.valueOf(x.sequenceNumber));
    retVal.put(RtmpMessageSerializer.TIMESTAMP_KEY, Long.valueOf(x.timestamp));
    retVal.put(RtmpMessageSerializer.SIZE_KEY, Integer.valueOf(x.size()));
    retVal.put(RtmpMessageSerializer.TAG_KEY, Integer.valueOf(x.getType()));
    return retVal;
  }

  /**
   * Decodes the specified media data record.
   * 
   * @param m
   *          serialized media data record
   * @return media data record
   */
  public static MediaData decodeMediaData(final Map<String, Object> m) {
    // The four numbers build a new FixedBuffer, so every decoded media record is a FixedBuffer
    // whatever MediaData subtype was encoded.
    final int rtime = ((Number) m.get(RtmpMessageSerializer.RTIME_KEY)).intValue();
    final long timestamp = ((Number) m.get(RtmpMessageSerializer.TIMESTAMP_KEY)).longValue();
    final int size = ((Number) m.get(RtmpMessageSerializer.SIZE_KEY)).intValue();
    final int tag = ((Number) m.get(RtmpMessageSerializer.TAG_KEY)).intValue();

    return new FixedBuffer(rtime, timestamp, size, tag);
  }

  /**
   * Encodes the specified media stream information.
   * 
   * @param x
   *          media stream information
   * @return encoded media stream information
   */
  public static Map<String, Object> encodeStreamInfo(final StreamInfo x) {
    // Key names differ from field names: startWallTime goes under "timestamp", lastTimestamp under
    // "duration", packetCount under "frames" and byteCount under "size".
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.TIMESTAMP_KEY, Long.valueOf(x.startWallTime));
    retVal.put(RtmpMessageSerializer.DURATION_KEY, Long.valueOf(x.lastTimestamp));
    retVal.put(RtmpMessageSerializer.FRAMES_KEY, Long.valueOf(x.packetCount));
    retVal.put(RtmpMessageSerializer.SIZE_KEY, Long.valueOf(x.byteCount));
    return retVal;
  }

  /**
   * Decodes the specified media stream information.
   * 
   * @param m
   *          serialized media stream information
   * @return media stream information
   */
  public static StreamInfo decodeStreamInfo(final Map<String, Object> m) {
    // Reads back with the encoder's pairing, e.g. a map with timestamp 1000, duration 60, frames
    // 12 and size 4096 gives startWallTime 1000, lastTimestamp 60, packetCount 12 and byteCount
    // 4096.
    final StreamInfo retVal = new StreamInfo();

    retVal.startWallTime = ((Number) m.get(RtmpMessageSerializer.TIMESTAMP_KEY)).longValue();
    retVal.lastTimestamp = ((Number) m.get(RtmpMessageSerializer.DURATION_KEY)).longValue();
    retVal.packetCount = ((Number) m.get(RtmpMessageSerializer.FRAMES_KEY)).longValue();
    retVal.byteCount = ((Number) m.get(RtmpMessageSerializer.SIZE_KEY)).longValue();

    return retVal;
  }

  /**
   * Encodes the specified packet header.
   * 
   * @param x
   *          packet header
   * @return encoded packet header
   */
  public static Map<String, Object> encodePacketHeader(final ChunkHeader x) {
    // The type id is a byte and is boxed as a Byte; channel id, size, stream id and timestamp are
    // boxed as Integers.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.CHANNEL_KEY, Integer.valueOf(x.channelId));
    retVal.put(RtmpMessageSerializer.SIZE_KEY, Integer.valueOf(x.size));
    retVal.put(RtmpMessageSerializer.DATA_TYPE_KEY, Byte.valueOf(x.typeId));
    retVal.put(RtmpMessageSerializer.STREAM_KEY, Integer.valueOf(x.streamId));
    retVal.put(RtmpMessageSerializer.TIMESTAMP_KEY, Integer.valueOf(x.timestamp));
    return retVal;
  }

  /**
   * Decodes the specified packet header.
   * 
   * @param m
   *          serialized packet header
   * @return packet header
   */
  public static ChunkHeader decodePacketHeader(final Map<String, Object> m) {
    // The data type entry is narrowed with byteValue, so a value that comes back as a wider number
    // keeps only its low 8 bits, e.g. 300 becomes 44 (300 - 256).
    final ChunkHeader retVal = new ChunkHeader();
    retVal.channelId = ((Number) m.get(RtmpMessageSerializer.CHANNEL_KEY)).intValue();
    retVal.size = ((Number) m.get(RtmpMessageSerializer.SIZE_KEY)).intValue();
    retVal.typeId = ((Number) m.get(RtmpMessageSerializer.DATA_TYPE_KEY)).byteValue();
    retVal.streamId = ((Number) m.get(RtmpMessageSerializer.STREAM_KEY)).intValue();
    retVal.timestamp = ((Number) m.get(RtmpMessageSerializer.TIMESTAMP_KEY)).intValue();
    return retVal;
  }

  /**
   * Encodes the specified protocol layer stats sample.
   * 
   * @param x
   *          protocol layer stats sample
   * @return encoded protocol layer stats sample
   */
  public static Map<String, Object> encodeProtocolLayerInfo(final ProtocolLayerInfo x) {
    // All seven counters are boxed as Longs: the time, protocol bytes read and written, packets
    // read and written, and transport bytes read and written.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(RtmpMessageSerializer.TIMESTAMP_KEY, Long.valueOf(x.timestamp));
    retVal.put(RtmpMessageSerializer.READ_BYTES_KEY, Long.valueOf(x.protocolBytesRead));
    retVal.put(RtmpMessageSerializer.WRITTEN_BYTES_KEY, Long.valueOf(x.protocolBytesWritten));
    retVal.put(RtmpMessageSerializer.READ_PACKETS_KEY, Long.valueOf(x.packetsRead));
    retVal.put(RtmpMessageSerializer.WRITTEN_PACKETS_KEY, Long.valueOf(x.packetsWritten));
    retVal.put(RtmpMessageSerializer.TRANSPORT_READ_BYTES_KEY,
        Long.valueOf(x.transportBytesRead));
    retVal.put(RtmpMessageSerializer.TRANSPORT_WRITTEN_BYTES_KEY,
        Long.valueOf(x.transportBytesWritten));
    return retVal;
  }

  /**
   * Decodes the specified protocol layer stats sample.
   * 
   * @param m
   *          serialized protocol layer stats sample
   * @return protocol layer stats sample
   */
  public static ProtocolLayerInfo decodeProtocolLayerInfo(final Map<String, Object> m) {
    // Each counter is read through Number and widened to long; every one of the seven keys must be
    // present or unboxing throws NullPointerException.
    final ProtocolLayerInfo retVal = new ProtocolLayerInfo();

    retVal.timestamp = ((Number) m.get(RtmpMessageSerializer.TIMESTAMP_KEY)).longValue();
    retVal.protocolBytesRead = ((Number) m.get(RtmpMessageSerializer.READ_BYTES_KEY)).longValue();
    retVal.protocolBytesWritten = ((Number) m.get(RtmpMessageSerializer.WRITTEN_BYTES_KEY)).longValue();
    retVal.packetsRead = ((Number) m.get(RtmpMessageSerializer.READ_PACKETS_KEY)).longValue();
    retVal.packetsWritten = ((Number) m.get(RtmpMessageSerializer.WRITTEN_PACKETS_KEY)).longValue();
    retVal.transportBytesRead = ((Number) m.get(RtmpMessageSerializer.TRANSPORT_READ_BYTES_KEY)).longValue();
    retVal.transportBytesWritten = ((Number) m.get(RtmpMessageSerializer.TRANSPORT_WRITTEN_BYTES_KEY)).longValue();

    return retVal;
  }

  // ///////////////////////////////////////////////////////

  /**
   * Returns an array of bytes from the specified object.
   * 
   * @param x
   *          object
   * @return array of bytes
   */
  public static byte[] toBytes(final Object x) {
    // A ByteSlice yields a copy of its own bytes (its offset and length applied). Any other value,
    // null included, gives null.
    if (x instanceof byte[]) {
      // A byte array is returned as the same array, not a copy, so later changes to the decoded
      // payload also change the array held in the map.
      return (byte[]) x;
    } else if (x instanceof ByteSlice) {
      final ByteSlice slice = (ByteSlice) x;
      // The copy covers offset up to offset plus length, e.g. offset 4 and length 10 copy indices
      // 4 through 13 into a new 10-byte array.
      return Arrays.copyOfRange(slice.data, slice.offset, slice.offset + slice.length);
    }
    return null;
  }

  // ///////////////////////////////////////////////////////

  /**
   * Classes to IDs mapper.
   */
  private Map<Class, Integer> classToId = null;

  /**
   * Types to IDs mapper.
   */
  private Map<String, Integer> typeToId = null;

  /**
   * Creates an instance.
   */
  public RtmpMessageSerializer() {
    // Each register call puts one id into both maps, so the id found from a class in encode and
    // the id found from a type name in decode select matching cases in the two switches; the nine
    // registrations fit the initial capacity of 16 without a resize.
    this.classToId = new HashMap<Class, Integer>(16);
    this.typeToId = new HashMap<String, Integer>(16);

    this.register(MediaPacket.class, RtmpMessageSerializer.HANDSHAKE_TYPE,
        RtmpMessageSerializer.HANDSHAKE_ID);
    this
        .register(CommandMessage.class, RtmpMessageSerializer.INVOKE_TYPE,
            RtmpMessageSerializer.INVOKE_ID);
    this
        .register(MediaData.class, RtmpMessageSerializer.MEDIA_DATA_TYPE,
            RtmpMessageSerializer.MEDIA_DATA_ID);
    this.register(StreamInfo.class, RtmpMessageSerializer.STREAM_INFO_TYPE,
        RtmpMessageSerializer.STREAM_INFO_ID);
    this.register(ChunkHeader.class, RtmpMessageSerializer.PACKET_HEADER_TYPE,
        RtmpMessageSerializer.PACKET_HEADER_ID);
    this.register(UserControlMessage.class, RtmpMessageSerializer.USER_CONTROL_MESSAGE_TYPE,
        RtmpMessageSerializer.USER_CONTROL_MESSAGE_ID);
    this.register(ProtocolLayerInfo.class, RtmpMessageSerializer.PROTOCOL_LAYER_INFO_TYPE,
        RtmpMessageSerializer.PROTOCOL_LAYER_INFO_ID);
    this.register(SharedObjectMessage.class, RtmpMessageSerializer.SHARED_OBJECT_MESSAGE_TYPE,
        RtmpMessageSerializer.SHARED_OBJECT_MESSAGE_ID);
    this.register(SharedObjectEvent.class, RtmpMessageSerializer.SHARED_OBJECT_MESSAGE_EVENT_TYPE,
        RtmpMessageSerializer.SHARED_OBJECT_MESSAGE_EVENT_ID);
  }

  /**
   * Lookup is by exact runtime class, so a subclass of a registered type is not found in
   * classToId; x must be non-null, since getClass() is called on it.
   */
  public ClassObject encode(final Object x) {
    final Integer encoderId = this.classToId.get(x.getClass());
    if (encoderId != null) {
      switch (encoderId.intValue()) {
        case HANDSHAKE_ID:
          return new ClassObject(HANDSHAKE_TYPE, encodeHandshake((MediaPacket) x));
        case INVOKE_ID:
          return new ClassObject(INVOKE_TYPE, encodeInvoke((CommandMessage) x));
        case MEDIA_DATA_ID:
          return new ClassObject(MEDIA_DATA_TYPE, encodeMediaData((MediaData) x));
        case STREAM_INFO_ID:
          return new ClassObject(STREAM_INFO_TYPE, encodeStreamInfo((StreamInfo) x));
        case PACKET_HEADER_ID:
          return new ClassObject(PACKET_HEADER_TYPE, encodePacketHeader((ChunkHeader) x));
        case USER_CONTROL_MESSAGE_ID:
          return new ClassObject(USER_CONTROL_MESSAGE_TYPE, encodeUserControl((UserControlMessage) x));
        case PROTOCOL_LAYER_INFO_ID:
          return new ClassObject(PROTOCOL_LAYER_INFO_TYPE, encodeProtocolLayerInfo((ProtocolLayerInfo) x));
        case SHARED_OBJECT_MESSAGE_ID:
          return new ClassObject(SHARED_OBJECT_MESSAGE_TYPE, encodeSharedObject((SharedObjectMessage) x));
        case SHARED_OBJECT_MESSAGE_EVENT_ID:
          return new ClassObject(SHARED_OBJECT_MESSAGE_EVENT_TYPE, encodeSharedObjectEvent((SharedObjectEvent) x));
      }
    }
    // MediaData is the one type also matched by instanceof, so any MediaData subtype, such as the
    // FixedBuffer that decodeMediaData builds, still encodes as a media data record; subtypes of
    // the other registered types return null.
    if (x instanceof MediaData) {
      return new ClassObject(MEDIA_DATA_TYPE, encodeMediaData((MediaData) x));
    }
    return null;
  }

  /**
   * A null or unknown class name finds no id and gives null; otherwise the properties map is
   * handed unchanged to the matching static decoder.
   */
  public Object decode(final ClassObject x) {
    final Integer decoderId = this.typeToId.get(x.className);
    if (decoderId != null) {
      switch (decoderId.intValue()) {
        case HANDSHAKE_ID:
          return decodeHandshake(x.properties);
        case INVOKE_ID:
          return decodeInvoke(x.properties);
        case MEDIA_DATA_ID:
          return decodeMediaData(x.properties);
        case STREAM_INFO_ID:
          return decodeStreamInfo(x.properties);
        case PACKET_HEADER_ID:
          return decodePacketHeader(x.properties);
        case USER_CONTROL_MESSAGE_ID:
          return decodeUserControl(x.properties);
        case PROTOCOL_LAYER_INFO_ID:
          return decodeProtocolLayerInfo(x.properties);
        case SHARED_OBJECT_MESSAGE_ID:
          return decodeSharedObject(x.properties);
        case SHARED_OBJECT_MESSAGE_EVENT_ID:
          return decodeSharedObjectEvent(x.properties);
      }
    }
    return null;
  }

  /**
   * Both Externalizable hooks return null for every input, so this mapper works only through the
   * encode and decode map forms.
   */
  public String typeNameOf(final Externalizable x) {
    return null;
  }

  public Externalizable instantiate(final String n) {
    return null;
  }

  /**
   * A later call with the same class or name replaces the id stored for it.
   */
  private void register(final Class type, final String name, final int id) {
    this.classToId.put(type, Integer.valueOf(id));
    this.typeToId.put(name, Integer.valueOf(id));
  }
}
