package com.quanoria.app.uv.downloader.support.message;

import com.quanoria.app.uv.downloader.support.amf2.ObjectEquality;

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
      if (!ObjectEquality.equal(i0.target, i1.target))
         return false;
      if (!ObjectEquality.equal(i0.arguments, i1.arguments))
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
   public static boolean equalHeaders(Header h0, Header h1) {
      // Header names match case-insensitively, unlike invocation names.
      if (!h0.name.equalsIgnoreCase(h1.name))
         return false;
      if (h0.mustUnderstand != h1.mustUnderstand)
         return false;
      if (h0.length != h1.length)
         return false;

      // Checking sizes first keeps the indexed loop below within both lists.
      if (h0.events.size() != h1.events.size())
         return false;

      for (int i = 0, size = h0.events.size(); i < size; i++) {
         // Events are compared pairwise in list order, so the same events in another order are
         // unequal. Every element must be a SharedEvent or the cast throws.
         if (!equalEvents((SharedEvent) h0.events.get(i), (SharedEvent) h1.events.get(i)))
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
   public static boolean equalEvents(SharedEvent e0, SharedEvent e1) {
      // All three fields take part: type by value, name and data through ObjectEquality.
      if (e0.type != e1.type)
         return false;
      if (!ObjectEquality.equal(e0.name, e1.name))
         return false;
      if (!ObjectEquality.equal(e0.data, e1.data))
         return false;
      return true;
   }

   /*
    * To discard creation of instances of this class:
    */
   private MessageComparator() {}
}
