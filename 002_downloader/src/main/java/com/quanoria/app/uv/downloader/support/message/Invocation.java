package com.quanoria.app.uv.downloader.support.message;

import java.io.Serializable;
import java.util.Arrays;

/**
 * RPC call.
 */
public final class Invocation implements Serializable {

   /**
    * Version of this class.
    */
   private static final long VERSION = 0x01;

   /**
    * A channel of 0 marks a notification and any other value an invocation, as toString shows.
    * hashCode and equals read these public fields, so changing them while the object is in a hash
    * collection makes it unreachable there.
    */
   public int channel;
   public String name;
   public Object target;

   /**
    * <code>Object</code> or <code>Object[]</code>
    */
   public Object arguments;

   /**
    * Constructs a new <code>Invocation</code>.
    *
    * @param channel   the channel
    * @param name      the name
    * @param target    the target
    * @param arguments the arguments
    */
   public Invocation(int channel, String name, Object target, Object arguments) {
      this.channel = channel;
      this.name = name;
      this.target = target;
      this.arguments = arguments;
   }

   /**
    * Constructs a new <code>Invocation</code>.
    *
    * @param name      the name
    * @param target    the target
    * @param arguments the arguments
    */
   public Invocation(String name, Object target, Object arguments) {
      // Channel 0, so this builds a notification.
      this(0, name, target, arguments);
   }

   /**
    * Constructs a new unintialised <code>Invocation</code>.
    */
   public Invocation() {
   }

   /*
    * Object:
    */

   public boolean equals(Object obj) {
      if (obj == null)
         return false;
      else if (obj == this)
         return true;
      else if (!(obj instanceof Invocation))
         return false;
      else
         return MessageComparator.equalInvocations(this, (Invocation) obj);
   }

   public int hashCode() {
      // Equal invocations share channel and name, so this stays consistent with equals. With
      // channel 0 the name must be non-null.
      return channel == 0 ? name.hashCode() : channel;
   }

   public String toString() {
      // Object[] arguments are printed element by element instead of as an array reference.
      return
         "" +
            (channel == 0 ? "Notify [" : "Invoke [" + channel + ",") +
            name +
            "," +
            target +
            "," +
            (arguments instanceof Object[] ? Arrays.toString((Object[]) arguments) : arguments) +
            "]";
   }
}
