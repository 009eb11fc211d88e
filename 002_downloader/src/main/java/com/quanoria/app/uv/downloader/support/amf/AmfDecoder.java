/*
 * Decodes AMF3-encoded values from an InputStream into Java objects: numbers, strings, dates,
 * lists, maps, byte slices, typed records and externalizable instances. readTopLevel reads a type
 * marker and readValue dispatches on it. Container and object readers call readTopLevel again for
 * each element, so nested values recurse through the same path. All readers share one
 * ReferenceTable: table 1 holds complex values, table 2 strings and table 3 object traits. Entries
 * are registered in stream order so that later back-references by index resolve to the same
 * instances. A CustomTypeHandler, when given, creates externalizable objects and converts named
 * records.
 */
package com.quanoria.app.uv.downloader.support.amf;

import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.Record;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.amf.types.Undefined;
import com.quanoria.app.uv.downloader.support.amf2.UnknownType;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AmfDecoder
{

  /**
   * Key added to a trait Record's field map to mark the class as dynamic. readTypedObject uses its
   * presence to read trailing name/value pairs and never reads a value for the key itself.
   */
  private static final String DYNAMIC_KEY = "__dynamic__";

  /**
   * Marker 17 is the AMF0 switch-to-AMF3 marker, so it is skipped and the next byte is used as the
   * real type. A stream that has already ended yields -1, which falls through to UnknownType.
   */
  public static Object readTopLevel(final InputStream input, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    int type = input.read();
    if (type == 17)
    {
      type = input.read();
    }
    return AmfDecoder.readValue(input, type, refs, registry);
  }

  /**
   * Markers 6 and 11 both decode as plain strings, so XML arrives as its text. Any unlisted marker
   * becomes an UnknownType carrying the marker, without consuming further input.
   */
  public static Object readValue(final InputStream input, final int type, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    switch (type)
    {
      case 5:
      {
        return AmfDecoder.readDouble(input);
      }
      case 6:
      {
        return AmfDecoder.readString(input, refs);
      }
      case 12:
      {
        return AmfDecoder.readBytes(input, refs);
      }
      case 10:
      {
        return AmfDecoder.readObject(input, refs, registry);
      }
      case 9:
      {
        return AmfDecoder.readContainer(input, refs, registry);
      }
      case 11:
      {
        return AmfDecoder.readString(input, refs);
      }
      case 8:
      {
        return AmfDecoder.readDate(input, refs);
      }
      case 1:
      {
        return null;
      }
      case 3:
      {
        return Boolean.TRUE;
      }
      case 2:
      {
        return Boolean.FALSE;
      }
      case 0:
      {
        return Undefined.INSTANCE;
      }
      case 4:
      {
        return AmfDecoder.readInt(input);
      }
      default:
      {
        return new UnknownType(type);
      }
    }
  }

  /**
   * A whole double within int range comes back as Integer: 3.0 becomes 3, while 2.5 and 1e10 stay
   * Double. NaN fails the equality test and stays Double.
   */
  public static Number readDouble(final InputStream input) throws IOException
  {
    final double d = Double.longBitsToDouble(AmfPrimitives.readLong(input));
    if (d == Math.round(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE)
    {
      return (int) d;
    }
    return d;
  }

  /**
   * Decodes the variable-length 29-bit integer. Up to three bytes give 7 bits each while their
   * high bit is set, and a fourth byte gives a full 8 bits. Example: 0x81 0x00 yields (1 << 7) | 0
   * = 128. 0xFF 0xFF 0xFF 0xFF yields 0x1FFFFFFF, whose bit 28 is set, so it is extended to -1.
   */
  public static Integer readInt(final InputStream input) throws IOException
  {
    int n = 0;
    int e = 0;
    int b = input.read() & 0xFF;

    while (((b & 0x80) != 0) && (e < 3))
    {
      n = (n << 7) | (b & 0x7F);
      b = input.read() & 0xFF;
      e++;
    }

    if (e < 3)
    {
      n = (n << 7) | b;
    }
    else
    {
      n = (n << 8) | b;
      // sign-extend the 29-bit value
      if ((n & 0x10000000) != 0)
      {
        n |= 0xE0000000;
      }
    }

    return n;
  }

  /**
   * The header's low bit separates an inline string (byte length = header >> 1) from a
   * back-reference (index = header >> 1 into table 2). Header 7 reads 3 UTF-8 bytes and registers
   * them, and header 4 returns entry 2. Header 1, a zero-length inline string, returns "" without
   * registering anything.
   */
  public static String readString(final InputStream input, final ReferenceTable refs) throws IOException
  {
    final int len = AmfDecoder.readInt(input);
    if (len == 1) // empty String
    {
      return "";
    }

    if ((len & 0x1) == 0) // String Reference
    {
      return (String) refs.get(2, len >> 1);
    }

    final String s = AmfPrimitives.readUtf8(input, len >> 1);
    refs.add(2, s); // register string
    return s;
  }

  /**
   * A header with low bit 0 is a back-reference into table 1. Otherwise a long read by
   * AmfPrimitives.readLong gives the time in milliseconds, and the new Date is registered in table
   * 1.
   */
  public static Date readDate(final InputStream input, final ReferenceTable refs) throws IOException
  {
    final int ref = AmfDecoder.readInt(input);
    if ((ref & 0x1) == 0)
    {
      return (Date) refs.get(1, ref >> 1);
    }

    final Date date = new Date(AmfPrimitives.readLong(input));
    refs.add(1, date); // register date
    return date;
  }

  /**
   * After the header comes the associative part, which is name/value pairs ended by an empty name,
   * then header >> 1 dense values. An empty first name gives a List holding only the dense values.
   * Otherwise a Map holds the named entries under String keys and the dense values under Integer
   * keys 0..n-1.
   */
  public static Object readContainer(final InputStream input, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    final int ref = AmfDecoder.readInt(input);
    if ((ref & 0x1) == 0)
    {
      return refs.get(1, ref >> 1);
    }

    final int length = ref >> 1;
    String name = AmfDecoder.readString(input, refs);

    if ("".equals(name)) // strictArray
    {
      final List ar = new LinkedList();
      refs.add(1, ar); // register array (before adding elements!)
      for (int i = 0; i < length; i++)
      {
        // Each element is read through readTopLevel, so it carries its own type marker.
        ar.add(AmfDecoder.readTopLevel(input, refs, registry));
      }

      return ar;
    }

    final Map map = new HashMap();
    refs.add(1, map); // register array (before adding elements!)
    do
    {
      map.put(name, AmfDecoder.readTopLevel(input, refs, registry));
    }
    while (!"".equals(name = AmfDecoder.readString(input, refs)));
    // Dense values follow the associative part and are keyed by their position.
    for (int i = 0; i < length; i++)
    {
      map.put(i, AmfDecoder.readTopLevel(input, refs, registry));
    }

    return map;
  }

  /**
   * A header with low bit 0 is a back-reference into table 1. Otherwise header >> 1 raw bytes
   * follow. A header that sign-extended to a negative length is rejected before any allocation.
   */
  public static ByteSlice readBytes(final InputStream input, final ReferenceTable refs) throws IOException
  {
    final int ref = AmfDecoder.readInt(input);
    if ((ref & 0x1) == 0)
    {
      return (ByteSlice) refs.get(1, ref >> 1);
    }

    final int length = ref >> 1;
    if (length < 0)
    {
      throw new IOException("Invalid byte array length: " + length);
    }
    final byte[] value = AmfDecoder.readFully(input, length);
    final ByteSlice bs = new ByteSlice(value);
    refs.add(1, bs); // register array
    return bs;
  }

  /**
   * Decodes the object header bit by bit. Bit 0 clear is an object back-reference, and bit 1 clear
   * reuses traits from table 3. Bit 2 clear means inline traits, with bit 3 as the dynamic flag
   * and the remaining bits as the sealed field count. Bits 0 to 2 all set mean an externalizable
   * class. Example: header 0x0B gives inline traits, dynamic, zero sealed fields.
   */
  public static Object readObject(final InputStream input, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    final int ref = AmfDecoder.readInt(input);
    if ((ref & 0x1) == 0)
    {
      return refs.get(1, ref >> 1);
    }

    final int ref2 = ref >> 1;

    if ((ref2 & 0x1) == 0)
    {
      return AmfDecoder.readTypedObject(input, (Record) refs.get(3, ref2 >> 1), refs, registry);
    }

    final int ref3 = ref2 >> 1;

    if ((ref3 & 0x1) == 0)
    {
      final boolean isDynamic = (ref3 & 0x2) != 0;
      final int length = ref3 >> 2;
      String className = AmfDecoder.readString(input, refs);
      // Insertion order matters: readTypedObject reads sealed values in the same order as the
      // names are stored here.
      final Map fields = new LinkedHashMap();
      for (int i = 0; i < length; i++)
      {
        // field name with a placeholder value; the field type is not known yet
        fields.put(AmfDecoder.readString(input, refs), "<>");
      }
      if (isDynamic)
      {
        fields.put(AmfDecoder.DYNAMIC_KEY, "<>");
      }
      final Record record = new Record(className, fields);
      // Traits are registered before the values are read, so a nested object of the same class can
      // refer to them.
      refs.add(3, record);

      return AmfDecoder.readTypedObject(input, record, refs, registry);
    }

    // Externalizable
    final String className = AmfDecoder.readString(input, refs);

    // With no handler, or one that returns null, the class cannot be built and decoding stops with
    // an IOException.
    final Externalizable e = registry == null ? null : registry.createExternalizable(className);
    if (e == null)
    {
      throw new IOException("Unknown externalizable class: " + className);
    }
    if (e != null)
    {
      try
      {
        e.readExternal(new ObjectInputStream(input));
      }
      catch (final ClassNotFoundException _ex)
      {
        throw new IOException(_ex.getMessage());
      }
    }
    // Unlike typed objects, an externalizable instance is registered only after its readExternal
    // has finished.
    refs.add(1, e);
    return e;
  }

  /**
   * Reads one instance for the given traits. Sealed values come first, in trait order, then, for
   * dynamic traits, name/value pairs until an empty name. Anonymous traits (empty class name)
   * produce a plain LinkedHashMap. Named traits produce a Record that the handler may convert, and
   * the Record itself is returned when there is no handler.
   */
  public static Object readTypedObject(final InputStream input, final Record record, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    final Record recordCopy = new Record(record.className);
    final Map fields = new LinkedHashMap();
    refs.add(1, recordCopy.className.length() == 0 ? fields : recordCopy); // register object (before adding fields!)

    final boolean isDynamic = record.fields.containsKey(AmfDecoder.DYNAMIC_KEY);
    for (final String fieldName : ((Set<String>) record.fields.keySet()))
    {
      if (AmfDecoder.DYNAMIC_KEY.equals(fieldName))
      {
        // ignore this value
      }
      else
      {
        fields.put(fieldName, AmfDecoder.readTopLevel(input, refs, registry));
      }
    }

    if (isDynamic)
    {
      String fieldName = "";
      while (!"".equals((fieldName = AmfDecoder.readString(input, refs))))
      {
        fields.put(fieldName, AmfDecoder.readTopLevel(input, refs, registry));
      }
    }

    if (recordCopy.className.length() == 0)
    {
      return fields;
    }
    recordCopy.fields = fields;
    return registry == null ? recordCopy : registry.decode(recordCopy);
  }

  /**
   * Copies in chunks of at most 8192 bytes, so the read buffer is bounded by the chunk size rather
   * than by the claimed length. A stream that ends early raises EOFException, and a length of 0
   * returns an empty array.
   */
  private static byte[] readFully(final InputStream input, final int length) throws IOException
  {
    final int chunk = Math.min(length, 8192);
    final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
    final byte[] buf = new byte[chunk];
    int remaining = length;
    while (remaining > 0)
    {
      final int n = input.read(buf, 0, Math.min(buf.length, remaining));
      if (n < 0)
      {
        throw new EOFException();
      }
      out.write(buf, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  private AmfDecoder()
  {
  }

}
