package com.quanoria.app.uv.session;

import com.quanoria.amf.types.DeepEquals;
import com.quanoria.amf.encode.Comparisons;

import java.util.List;

/**
 * This class compares recorded session objects.
 */
public final class SessionComparator {
  /**
   * Compares the specified recorded events.
   * 
   * @param ex1
   *          first recorded event
   * @param ex2
   *          second recorded event
   * @return true if first recorded event is equal to second recorded event; false otherwise
   */
  public static boolean eventRecordsEqual(final Event ex1, final Event ex2) {
    // Fields are compared in order, and the first difference returns false. Side and type are
    // compared by reference.
    if (ex1.timestamp != ex2.timestamp) {
      return false;
    }
    if (ex1.side != ex2.side) {
      return false;
    }
    if (ex1.flag != ex2.flag) {
      return false;
    }
    if (ex1.type != ex2.type) {
      return false;
    }
    if (ex1.offset != ex2.offset) {
      return false;
    }
    if (!Comparisons.sameHeader(ex1.owner, ex2.owner)) {
      return false;
    }
    // A null payload on the first event throws; the second event's payload may be null.
    if (!ex1.payload.equals(ex2.payload)) {
      return false;
    }
    return true;
  }

  /**
   * Compares the specified recorded sessions.
   * 
   * @param sg1
   *          first recorded session
   * @param sg2
   *          second recorded session
   * @return true if first recorded session is equal to second recorded session; false otherwise
   */
  public static boolean sessionRecordsEqual(final Session sg1, final Session sg2) {
    // properties and stream info are compared first
    if (!DeepEquals.deepEquals(sg1.getProperties(), sg2.getProperties())) {
      return false;
    }
    if (!Comparisons.sameStreamInfo(sg1.getStreamInfo(), sg2.getStreamInfo())) {
      return false;
    }

    // Lists are compared by position, so the same events in another order are unequal.
    final List<Event> ml1 = sg1.getMessages();
    final List<Event> ml2 = sg2.getMessages();
    {
      if (ml1.size() != ml2.size()) {
        return false;
      }
      for (int i = 0, mCount = ml1.size(); i < mCount; ++i) {
        if (!SessionComparator.eventRecordsEqual(ml1.get(i), ml2.get(i))) {
          return false;
        }
      }
    }

    final List<BandwidthSample> bl1 = sg1.getBandwidthSamples();
    final List<BandwidthSample> bl2 = sg2.getBandwidthSamples();
    {
      if (bl1.size() != bl2.size()) {
        return false;
      }
      for (int i = 0, b = bl1.size(); i < b; ++i) {
        if (!bl1.get(i).equals(bl2.get(i))) {
          return false;
        }
      }
    }

    if (sg1.getDuration() != sg2.getDuration()) {
      return false;
    }
    // Throws if the first session's shared data is null.
    if (!sg1.getSharedData().equals(sg2.getSharedData())) {
      return false;
    }

    return true;
  }

  // ///////////////////////////////////////////////////////

  private SessionComparator() {
  }
}
