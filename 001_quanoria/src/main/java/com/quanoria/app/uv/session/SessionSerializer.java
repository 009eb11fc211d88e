/*
 * Converts session recordings to ClassObject maps and back: whole sessions, their recorded events,
 * bandwidth samples and exceptions, each under its own type name. encode picks a form with
 * instanceof checks and decode by comparing the class name, and both return null for anything
 * else. Nested values such as the event list, the handshake record and event headers are put into
 * the maps as objects, and the decoders cast them back, so they must already be decoded to those
 * types. Rebuilding a session replays events and protocol layer samples into a new Session in
 * timestamp order, then sets the checkpoint and the bandwidth samples.
 */
package com.quanoria.app.uv.session;

import com.quanoria.protocol.ProtocolLayerInfo;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ClassObject;
import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class allows the serialization of session recording objects.
 */
public final class SessionSerializer implements ClassMapper {
  /**
   * data.
   */
  public static final String DATA_KEY = "data";

  /**
   * downloadBytes.
   */
  public static final String DOWNLOAD_BYTES_KEY = "downloadBytes";

  /**
   * duration.
   */
  public static final String DURATION_KEY = "duration";

  /**
   * endReason.
   */
  public static final String END_REASON_KEY = "endReason";

  /**
   * events.
   */
  public static final String EVENTS_KEY = "events";

  /**
   * handshake.
   */
  public static final String HANDSHAKE_KEY = "handshake";

  /**
   * header.
   */
  public static final String HEADER_KEY = "header";

  /**
   * message.
   */
  public static final String MESSAGE_KEY = "message";

  /**
   * properties.
   */
  public static final String PROPERTIES_KEY = "properties";

  /**
   * protocolLayerInfoList.
   */
  public static final String PROTOCOL_LAYER_INFO_LIST_KEY = "protocolLayerInfoList";

  /**
   * stimestamp.
   */
  public static final String STREAM_TIMESTAMP_KEY = "stimestamp";

  /**
   * source.
   */
  public static final String SOURCE_KEY = "source";

  /**
   * system.
   */
  public static final String SYSTEM_KEY = "system";

  /**
   * throttleBufferStateList.
   */
  public static final String THROTTLE_BUFFER_STATE_LIST_KEY = "throttleBufferStateList";

  /**
   * timestamp.
   */
  public static final String TIMESTAMP_KEY = "timestamp";

  /**
   * type.
   */
  public static final String TYPE_KEY = "type";

  /**
   * uploadBytes.
   */
  public static final String UPLOAD_BYTES_KEY = "uploadBytes";
  /**
   * version.
   */
  public static final String VERSION_KEY = "version";

  /**
   * Session format version.
   */
  private static final int SESSION_VERSION = 1;

  /**
   * EXCEPTION_TYPE
   */
  private static final String EXCEPTION_TYPE = "EXCEPTION";

  /**
   * SESSION_TYPE
   */
  private static final String SESSION_TYPE = "RTMP.SESSION";

  /**
   * SESSION_EVENT_TYPE
   */
  private static final String SESSION_EVENT_TYPE = "RTMP.SESSION_EVENT";

  /**
   * THROTTLE_BUFFER_STATE_TYPE
   */
  private static final String THROTTLE_BUFFER_STATE_TYPE = "THROTTLE_BUFFER_STATE";

  // ///////////////////////////////////////////////////////

  /**
   * Encodes the specified event.
   * 
   * @param x
   *          event
   * @return encoded event
   */
  public static Map<String, Object> encodeEvent(final Event x) {
    // The side is stored as its numeric code and the type as its abbreviation, which decodeEvent
    // maps back through sourceFromId and typeFromName; the header and payload are stored as the
    // objects themselves.
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(SessionSerializer.TIMESTAMP_KEY, Long.valueOf(x.timestamp));
    retVal.put(SessionSerializer.SOURCE_KEY, Integer.valueOf(x.side.getCode()));
    retVal.put(SessionSerializer.SYSTEM_KEY, x.flag);
    retVal.put(SessionSerializer.TYPE_KEY, x.type.getAbbreviation());
    retVal.put(SessionSerializer.HEADER_KEY, x.owner);
    retVal.put(SessionSerializer.DATA_KEY, x.payload);
    retVal.put(SessionSerializer.STREAM_TIMESTAMP_KEY, Long.valueOf(x.offset));
    return retVal;
  }

  /**
   * Decodes the specified event.
   * 
   * @param m
   *          serialized event
   * @return event
   */
  public static Event decodeEvent(final Map<String, Object> m) {
    // The source entry is cast to Integer, not Number, so it must come back as an Integer. An
    // unknown code or abbreviation leaves side or type null rather than throwing. The "system"
    // entry must be a Boolean and the header a ChunkHeader, or the casts throw.
    Event retVal = new Event();
    retVal.timestamp = ((Number) m.get(SessionSerializer.TIMESTAMP_KEY)).longValue();
    retVal.side = SessionSerializer.sourceFromId(((Integer) m.get(SessionSerializer.SOURCE_KEY))
        .intValue());
    retVal.flag = ((Boolean) m.get(SessionSerializer.SYSTEM_KEY)).booleanValue();
    retVal.type = SessionSerializer.typeFromName((String) m.get(SessionSerializer.TYPE_KEY));
    retVal.owner = (ChunkHeader) m.get(SessionSerializer.HEADER_KEY);
    retVal.payload = m.get(SessionSerializer.DATA_KEY);
    retVal.offset = ((Number) m.get(SessionSerializer.STREAM_TIMESTAMP_KEY)).longValue();
    return retVal;
  }

  /**
   * Encodes the specified exception.
   * 
   * @param x
   *          exception
   * @return encoded exception
   */
  public static Map<String, Object> encodeException(final Exception x) {
    // Only the message is kept; the exception's class, cause and stack trace are not written.
    Map<String, Object> retVal = new LinkedHashMap<String, Object>();
    retVal.put(SessionSerializer.MESSAGE_KEY, x.getMessage());
    return retVal;
  }

  /**
   * Decodes the specified exception.
   * 
   * @param m
   *          serialized exception
   * @return exception
   */
  public static Exception decodeException(final Map<String, Object> m) {
    // The result is always a plain Exception carrying the stored message, whatever exception class
    // was encoded; a null message stays null.
    return new Exception((String) m.get(SessionSerializer.MESSAGE_KEY));
  }

  /**
   * Encodes the specified session.
   * 
   * @param x
   *          session
   * @return encoded session
   */
  public static Map<String, Object> encodeSession(final Session x) {
    // The initial capacity of 32 leaves room for the eight entries without a resize; the version
    // entry is always SESSION_VERSION, 1.
    Map<String, Object> retVal = new LinkedHashMap<String, Object>(32);

    retVal.put(SessionSerializer.VERSION_KEY, Integer.valueOf(SessionSerializer.SESSION_VERSION));
    retVal.put(SessionSerializer.PROPERTIES_KEY, x.getProperties());
    // The value from getStreamInfo goes under "handshake", and decodeSession reads that entry back
    // as a MediaPacket.
    retVal.put(SessionSerializer.HANDSHAKE_KEY, x.getStreamInfo());
    retVal.put(SessionSerializer.EVENTS_KEY, x.getMessages());
    retVal.put(SessionSerializer.PROTOCOL_LAYER_INFO_LIST_KEY, x.getSamples());
    retVal.put(SessionSerializer.THROTTLE_BUFFER_STATE_LIST_KEY, x.getBandwidthSamples());
    // The duration is stored under "duration" and the shared data under "endReason";
    // decodeSession passes both to setCheckpoint.
    retVal.put(SessionSerializer.DURATION_KEY, Long.valueOf(x.getDuration()));
    retVal.put(SessionSerializer.END_REASON_KEY, x.getSharedData());

    return retVal;
  }

  /**
   * Decodes the specified session.
   * 
   * @param m
   *          serialized session
   * @return session
   */
  public static Session decodeSession(final Map<String, Object> m) {
    // Properties start empty, so a missing entry or one that is not a map yields a session with no
    // properties.
    final Map<String, Object> properties = new HashMap<String, Object>();
    // An empty map comes back from AMF3 as an empty list, so only a map is copied.
    final Object savedProperties = m.get(SessionSerializer.PROPERTIES_KEY);
    if (savedProperties instanceof Map) {
      properties.putAll((Map<String, Object>) savedProperties);
    }

    // The lists are cast without checking their elements. The samples list is used on every path,
    // since its isEmpty call comes first, and the duration must be present and numeric, or a
    // NullPointerException follows.
    final MediaPacket streamInfo = (MediaPacket) m.get(SessionSerializer.HANDSHAKE_KEY);
    final List<?> events = (List<?>) m.get(SessionSerializer.EVENTS_KEY);
    final List<?> samples = (List<?>) m.get(SessionSerializer.PROTOCOL_LAYER_INFO_LIST_KEY);
    final List<?> bandwidthSamples = (List<?>) m.get(SessionSerializer.THROTTLE_BUFFER_STATE_LIST_KEY);
    final long duration = ((Number) m.get(SessionSerializer.DURATION_KEY)).longValue();
    final Object endReason = m.get(SessionSerializer.END_REASON_KEY);

    Session retVal = new Session(properties);
    retVal.setStreamInfo(streamInfo);

    // With no samples, events are dispatched in list order, each under its header's stream id, so
    // every event needs a non-null owner header.
    if (samples.isEmpty()) {
      for (final Event event : (List<Event>) events) {
        retVal.dispatch(event.owner.streamId, event);
      }
    } else if (events.isEmpty()) {
      for (final ProtocolLayerInfo x : (List<ProtocolLayerInfo>) samples) {
        retVal.addSample(x.timestamp, x);
      }
    } else {
      // merges events and samples in timestamp order
      int eventIndex = 0, sampleIndex = 0;
      // Each step takes the event if its offset is at or before the sample's timestamp, so ties go
      // to the event. For example, event offsets 5 and 20 with one sample at 10 dispatch the event
      // at 5, add the sample at 10, then leave the loop with the event at 20 still pending.
      for (final int eventCount = events.size(), sampleCount = samples.size(); (eventIndex < eventCount)
          && (sampleIndex < sampleCount);) {
        final Event event = (Event) events.get(eventIndex);
        final ProtocolLayerInfo sample = (ProtocolLayerInfo) samples.get(sampleIndex);

        if (event.offset <= sample.timestamp) {
          retVal.dispatch(event.owner.streamId, event);
          ++eventIndex;
        } else {
          retVal.addSample(sample.timestamp, sample);
          ++sampleIndex;
        }
      }
      // the rest of the list that was not used up
      for (; eventIndex < events.size(); ++eventIndex) {
        // In the example above, the event at 20 is dispatched here. Only one of the two tail loops
        // finds anything left, since the merge stops once either list runs out.
        final Event event = (Event) events.get(eventIndex);
        retVal.dispatch(event.owner.streamId, event);
      }
      for (; sampleIndex < samples.size(); ++sampleIndex) {
        final ProtocolLayerInfo sample = (ProtocolLayerInfo) samples.get(sampleIndex);
        retVal.addSample(sample.timestamp, sample);
      }
    }
    // Duration and end reason are applied after every event and sample, then the bandwidth sample
    // list is set as read, with unchecked elements.
    retVal.setCheckpoint(duration, endReason);
    retVal.setBandwidthSamples(bandwidthSamples);

    return retVal;
  }

  /**
   * Encodes the specified throttle buffer state.
   * 
   * @param x
   *          throttle buffer state
   * @return encoded throttle buffer state
   */
  public static Map<String, Object> encodeThrottleState(final BandwidthSample x) {
    final Map<String, Object> retVal = new LinkedHashMap<String, Object>();

    // The timestamp shares the "stimestamp" key used for an event's offset; the download and
    // upload buffer sizes are boxed as Longs.
    retVal.put(SessionSerializer.STREAM_TIMESTAMP_KEY, Long.valueOf(x.timestamp));
    retVal.put(SessionSerializer.DOWNLOAD_BYTES_KEY, Long.valueOf(x.downloadBuffer));
    retVal.put(SessionSerializer.UPLOAD_BYTES_KEY, Long.valueOf(x.uploadBuffer));

    return retVal;
  }

  /**
   * Decodes the specified throttle buffer state.
   * 
   * @param m
   *          serialized throttle buffer state
   * @return throttle buffer state
   */
  public static BandwidthSample decodeThrottleState(final Map<String, Object> m) {
    // All three entries must be present; any Number type is accepted and widened to long.
    final long timestamp = ((Number) m.get(SessionSerializer.STREAM_TIMESTAMP_KEY)).longValue();
    final long downloadBytes = ((Number) m.get(SessionSerializer.DOWNLOAD_BYTES_KEY)).longValue();
    final long uploadBytes = ((Number) m.get(SessionSerializer.UPLOAD_BYTES_KEY)).longValue();

    return new BandwidthSample(timestamp, downloadBytes, uploadBytes);
  }

  /**
   * Returns the session endpoint.
   * 
   * @param id
   *          session endpoint identifier
   * @return session endpoint
   */
  private static Endpoint sourceFromId(final int id) {
    // A linear scan over allValues: the first endpoint whose code equals id is returned, and null
    // comes back when none matches.
    for (final Endpoint retVal : Endpoint.allValues()) {
      if (id == retVal.getCode()) {
        return retVal;
      }
    }
    return null;
  }

  /**
   * Returns the message type.
   * 
   * @param n
   *          message type name
   * @return message type
   */
  private static MessageType typeFromName(final String n) {
    // Abbreviations are compared with equals, so the case must match exactly; no match returns
    // null.
    for (final MessageType retVal : MessageType.copyValues()) {
      if (retVal.getAbbreviation().equals(n)) {
        return retVal;
      }
    }
    return null;
  }

  // ///////////////////////////////////////////////////////

  public ClassObject encode(final Object x) {
    // The checks use instanceof, so subclasses match too: any Exception subtype is written as
    // EXCEPTION, with only its message kept.
    if (x instanceof Exception) {
      return new ClassObject(SessionSerializer.EXCEPTION_TYPE, SessionSerializer.encodeException((Exception) x));
    } else if (x instanceof Event) {
      return new ClassObject(SessionSerializer.SESSION_EVENT_TYPE, SessionSerializer.encodeEvent((Event) x));
    } else if (x instanceof Session) {
      return new ClassObject(SessionSerializer.SESSION_TYPE, SessionSerializer.encodeSession((Session) x));
    } else if (x instanceof BandwidthSample) {
      return new ClassObject(SessionSerializer.THROTTLE_BUFFER_STATE_TYPE,
          SessionSerializer.encodeThrottleState((BandwidthSample) x));
    }
    return null;
  }

  public Object decode(final ClassObject x) {
    // Each constant is the receiver of equals, so a null class name falls through to null instead
    // of throwing.
    if (SessionSerializer.EXCEPTION_TYPE.equals(x.className)) {
      return SessionSerializer.decodeException(x.properties);
    } else if (SessionSerializer.SESSION_TYPE.equals(x.className)) {
      return SessionSerializer.decodeSession(x.properties);
    } else if (SessionSerializer.SESSION_EVENT_TYPE.equals(x.className)) {
      return SessionSerializer.decodeEvent(x.properties);
    } else if (SessionSerializer.THROTTLE_BUFFER_STATE_TYPE.equals(x.className)) {
      return SessionSerializer.decodeThrottleState(x.properties);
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
}
