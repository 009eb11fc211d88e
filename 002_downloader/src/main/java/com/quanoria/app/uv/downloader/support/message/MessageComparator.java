package com.quanoria.app.uv.downloader.support.message;

import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.amf.types.DeepEquals;

/**
 * Message comparator.
 */
public final class MessageComparator {

   /**
    * Verifies that specified <code>Invocation</code>s are equal.
    *
    * @param i0  the first <code>Invocation</code>
    * @param i1  the second <code>Invocation</code>
    * @return    <code>true</code> iff specified <code>Invocation</code>s are
    *            equal
    */
   public static boolean equalInvocations(Invocation i0, Invocation i1) {
      // The first Invocation's name must be non-null. Channels are checked first, so differing
      // channels never reach the name.
      if (i0.channel != i1.channel)
         return false;
      if (!i0.name.equals(i1.name))
         return false;
      if (!DeepEquals.deepEquals(i0.target, i1.target))
         return false;
      if (!DeepEquals.deepEquals(i0.arguments, i1.arguments))
         return false;
      return true;
   }

   /**
    * Verifies that specified <code>Header</code>s are equal.
    *
    * @param h0  the first <code>Header</code>
    * @param h1  the second <code>Header</code>
    * @return    <code>true</code> iff specified <code>Header</code>s are equal
    */
   public static boolean equalHeaders(SharedObjectMessage h0, SharedObjectMessage h1) {
      // Header names match case-insensitively, unlike invocation names.
      if (!h0.objectName.equalsIgnoreCase(h1.objectName))
         return false;
      if (h0.persistent != h1.persistent)
         return false;
      if (h0.version != h1.version)
         return false;

      // Checking sizes first keeps the indexed loop below within both lists.
      if (h0.events.size() != h1.events.size())
         return false;

      for (int i = 0, size = h0.events.size(); i < size; i++) {
         // Events are compared pairwise in list order, so the same events in another order are
         // unequal. Every element must be a SharedObjectEvent or the cast throws.
         if (!equalEvents((SharedObjectEvent) h0.events.get(i), (SharedObjectEvent) h1.events.get(i)))
            return false;
      }

      return true;
   }

   /**
    * Verifies that specified <code>Event</code>s are equal.
    *
    * @param e0  the first <code>Event</code>
    * @param e1  the second <code>Event</code>
    * @return    <code>true</code> iff specified <code>Event</code>s are equal
    */
   public static boolean equalEvents(SharedObjectEvent e0, SharedObjectEvent e1) {
      // All three fields take part: type by value, name and data through DeepEquals.
      if (e0.eventType != e1.eventType)
         return false;
      if (!DeepEquals.deepEquals(e0.name, e1.name))
         return false;
      if (!DeepEquals.deepEquals(e0.value, e1.value))
         return false;
      return true;
   }

   /*
    * To discard creation of instances of this class:
    */
   private MessageComparator() {}
}
