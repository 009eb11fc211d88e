package com.quanoria.app.uv.downloader.support.message;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Shared object event.
 */
public final class SharedEvent implements Serializable {

   /**
    * Version of this class.
    */
   private static final long VERSION = 0x01;

   /**
    * Only name takes part in equals and hashCode; type and data do not affect equality.
    */
   public int type;
   public String name;

   /**
    * can be <code>Object</code> or <code>Object[]</code>
    */
   public Object data;

   /**
    * Constructs a new <code>SharedObjectMessage.Event</code>.
    *
    * @param type  the type
    * @param name  the name
    * @param data  the data
    */
   public SharedEvent(int type, String name, Object data) {
      this.type = type;
      this.name = name;
      this.data = data;
   }

   /**
    * Constructs a new <code>SharedObjectMessage.Event</code>. This convenience
    * constructor sets up the name and data to be <code>null</code>.
    *
    * @param type  the type
    */
   public SharedEvent(int type) {
      // With a null name this event equals only itself, because equals needs a non-null name.
      this(type, null, null);
   }

   /**
    * Constructs a new unintialised <code>SharedObjectMessage.Event</code>.
    */
   public SharedEvent() {
   }

   /*
    * Object:
    */

   public boolean equals(Object obj) {
      if (obj == null)
         return false;
      else if (obj == this)
         return true;
      else if (!(obj instanceof SharedEvent))
         return false;

      SharedEvent evt = (SharedEvent) obj;

      // The name alone decides. A null name makes this false for every other instance.
      return this.name != null && this.name.equals(evt.name);
   }

   public int hashCode() {
      // Null names hash to 0, which stays consistent with equals because such events never match
      // another one.
      return name == null ? 0 : name.hashCode();
   }

   public String toString() {
      return
         "" +
            "SharedObjectMessage.Event [" +
            type +
            "," +
            name +
            "," +
            (data instanceof Object[] ? Arrays.toString((Object[]) data) : data) +
            "]";
   }
}
