/*
 * Encodes Java values into AMF3 on a DataOutput, mirroring what AmfDecoder reads. writeValue picks
 * a type marker from the value's runtime class, checking classes in a fixed order, and hands off
 * to a writer for each type. Container and object writers call writeValue again for each element.
 * Strings, dates, arrays, collections, maps, byte slices and objects are looked up in a shared
 * ReferenceTable and written as a back-reference index when already present. That table uses 6 for
 * strings, 5 for complex values and 7 for traits. The CustomTypeHandler turns objects into Records
 * and names externalizable classes.
 */
package com.quanoria.app.uv.downloader.support.amf;

import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.Record;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.amf.AmfValueWriter;
import com.quanoria.amf.types.Undefined;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

public final class AmfEncoder
{

  /**
   * Writes the AMF0 switch marker 17 first, so a reader such as AmfDecoder.readTopLevel then reads
   * the value's own marker. The method always returns true.
   */
  public static boolean writeTopLevel(final DataOutput output, final Object value, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    output.write(17);

    return writeValue(output, value, true, refs, registry);
  }

  /**
   * The order of the instanceof checks decides the marker. Whole-number types are tested before
   * other Numbers and Collection before Map, and anything unmatched other than Undefined is
   * written as an object. When writeTypePrefix is false, most markers are left out and only the
   * payload is written. Booleans still write their marker because it is their whole encoding.
   */
  public static boolean writeValue(
      final DataOutput output,
      final Object value,
      final boolean writeTypePrefix,
      final ReferenceTable refs,
      final CustomTypeHandler registry) throws IOException
  {
    if (value == null)
    {
      if (writeTypePrefix)
      {
        output.write(1);
      }

    }
    else if ((value instanceof Boolean))
    {
      output.write(((Boolean) value).booleanValue() ? 3 : 2);
    }
    else if ((value instanceof Long) || (value instanceof Integer) || (value instanceof Short) || (value instanceof Byte))
    {
      final Number n = (Number) value;
      // Values with a magnitude up to 0x0FFFFFFF fit the signed 29-bit integer: 300 goes out as
      // marker 4 then 0x82 0x2C. Larger values such as 0x10000000 go out as a double with marker
      // 5.
      if (Math.abs(n.longValue()) <= 0x0FFFFFFF)
      {
        if (writeTypePrefix)
        {
          output.write(4);
        }
        AmfEncoder.writeInt(output, n.intValue());
      }
      else
      {
        if (writeTypePrefix)
        {
          output.write(5);
        }
        AmfEncoder.writeNumber(output, n);
      }
    }
    else if ((value instanceof Number))
    {
      if (writeTypePrefix)
      {
        output.write(5);
      }
      AmfEncoder.writeNumber(output, (Number) value);
    }
    else if ((value instanceof String))
    {
      if (writeTypePrefix)
      {
        output.write(6);
      }
      AmfEncoder.writeString(output, (String) value, refs);
    }
    else if ((value instanceof Date))
    {
      if (writeTypePrefix)
      {
        output.write(8);
      }
      AmfEncoder.writeDate(output, (Date) value, refs);
    }
    else if ((value instanceof Collection))
    {
      if (writeTypePrefix)
      {
        output.write(9);
      }
      AmfEncoder.writeCollection(output, (Collection) value, refs, registry);
    }
    else if ((value instanceof Map))
    {
      if (writeTypePrefix)
      {
        output.write(9);
      }
      AmfEncoder.writeMap(output, (Map) value, refs, registry);
    }
    else if ((value instanceof Object[]))
    {
      if (writeTypePrefix)
      {
        output.write(9);
      }
      AmfEncoder.writeArray(output, (Object[]) value, refs, registry);
    }
    else if ((value instanceof ByteSlice))
    {
      if (writeTypePrefix)
      {
        output.write(12);
      }
      AmfEncoder.writeBytes(output, (ByteSlice) value, refs);
    }
    else if ((value instanceof byte[]))
    {
      if (writeTypePrefix)
      {
        output.write(12);
      }
      AmfEncoder.writeBytes(output, new ByteSlice((byte[]) value), refs);
    }
    else if ((value instanceof Document))
    {
      if (writeTypePrefix)
      {
        output.write(11);
      }
      AmfEncoder.writeXml(output, (Document) value, refs);
    }
    else
    {
      if ((value instanceof Undefined))
      {
        if (writeTypePrefix)
        {
          output.write(0);
        }
      }
      else
      {
        if (writeTypePrefix)
        {
          output.write(10);
        }
        AmfEncoder.writeObject(output, value, refs, registry);
      }
    }
    return true;
  }

  // variable-length integer: 7 bits per byte, the last of four bytes carries 8 bits
  public static void writeInt(final DataOutput output, final int value) throws IOException
  {
    // Negative values use the four-byte form holding only the low 29 bits, and the reader
    // sign-extends from bit 28. So -1 goes out as 0xFF 0xFF 0xFF 0xFF and reads back as -1.
    if (value < 0)
    {
      output.write((byte) (0x80 | ((value >> 22) & 0x7F)));
      output.write((byte) (0x80 | ((value >> 15) & 0x7F)));
      output.write((byte) (0x80 | ((value >> 8) & 0x7F)));
      output.write((byte) (value & 0xFF));
    }
    else if (value <= 0x7F)
    {
      output.write((byte) value);
    }
    else if (value <= 0x3FFF)
    {
      // Two bytes cover 14 bits: 0x3FFF is written as 0xFF 0x7F.
      output.write((byte) (0x80 | ((value >> 7) & 0x7F)));
      output.write((byte) (value & 0x7F));
    }
    else if (value <= 0x1FFFFF)
    {
      output.write((byte) (0x80 | ((value >> 14) & 0x7F)));
      output.write((byte) (0x80 | ((value >> 7) & 0x7F)));
      output.write((byte) (value & 0x7F));
    }
    else
    {
      // Values above 0x1FFFFF take four bytes, with the last byte holding 8 bits, so bits above
      // bit 28 are dropped. writeValue only sends values up to 0x0FFFFFFF here.
      output.write((byte) (0x80 | ((value >> 22) & 0x7F)));
      output.write((byte) (0x80 | ((value >> 15) & 0x7F)));
      output.write((byte) (0x80 | ((value >> 8) & 0x7F)));
      output.write((byte) (value & 0xFF));
    }
  }

  /**
   * Writes the eight big-endian bytes of the IEEE 754 double, as DataOutput.writeDouble does, so
   * longs beyond 2^53 lose precision.
   */
  public static void writeNumber(final DataOutput output, final Number value) throws IOException
  {
    output.writeDouble(value.doubleValue());
  }

  /**
   * The empty string is written as the single byte 1, the header for a zero-length inline string,
   * and is never registered. A string already in table 6 goes out as index << 1, with low bit 0. A
   * new string is registered, then written as (encoded length << 1) | 1 followed by its UTF-8
   * bytes, so "abc" becomes 7 and three bytes.
   */
  public static void writeString(final DataOutput output, final String value, final ReferenceTable refs) throws IOException
  {
    if ("".equals(value))
    {
      AmfEncoder.writeNull(output);
    }
    else
    {
      final int ref = refs.indexOf(6, value);
      if (ref >= 0)
      {
        AmfEncoder.writeInt(output, ref << 1);
      }
      else
      {
        refs.add(6, value);
        AmfEncoder.writeInt(output, AmfPrimitives.encodedLength(value) << 1 | 1);
        AmfPrimitives.writeUtf8(output, value);
      }
    }
  }

  /**
   * The byte 1 serves as the null marker and as the empty-string header that ends associative
   * parts.
   */
  public static void writeNull(final DataOutput output) throws IOException
  {
    output.write(1);
  }

  /**
   * A new date is registered in table 5 and written as header 1 followed by its milliseconds as an
   * eight-byte double. A date already in the table goes out as ref << 1.
   */
  public static void writeDate(final DataOutput output, final Date value, final ReferenceTable refs) throws IOException
  {
    final int ref = refs.indexOf(5, value);
    if (ref >= 0)
    {
      AmfEncoder.writeInt(output, ref << 1);
    }
    else
    {
      refs.add(5, value);
      AmfEncoder.writeInt(output, 1);
      output.writeDouble(value.getTime());
    }
  }

  /**
   * Writes a dense array: header (length << 1) | 1, then the byte 1 as an empty associative part,
   * then each element with its marker. The array is registered before its elements, so an element
   * that leads back to it finds it in the table.
   */
  public static void writeArray(final DataOutput output, final Object[] value, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    final int ref = refs.indexOf(5, value);
    if (ref >= 0)
    {
      AmfEncoder.writeInt(output, ref << 1);
    }
    else
    {
      refs.add(5, value);
      AmfEncoder.writeInt(output, value.length << 1 | 1);
      AmfEncoder.writeNull(output);
      for (final Object x : value)
      {
        AmfEncoder.writeValue(output, x, true, refs, registry);
      }
    }
  }

  /**
   * Uses the same layout as writeArray, with size() as the count and the elements in the
   * collection's iteration order.
   */
  public static void writeCollection(final DataOutput output, final Collection value, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    final int ref = refs.indexOf(5, value);
    if (ref >= 0)
    {
      AmfEncoder.writeInt(output, ref << 1);
    }
    else
    {
      refs.add(5, value);
      AmfEncoder.writeInt(output, value.size() << 1 | 1);
      AmfEncoder.writeNull(output);

      for (final Object x : value)
      {
        AmfEncoder.writeValue(output, x, true, refs, registry);
      }
    }
  }

  /**
   * Writes the map as an associative array with no dense part. Every key must be a String, or the
   * cast throws ClassCastException. The byte 1 after the last entry ends the names.
   */
  public static void writeMap(final DataOutput output, final Map value, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    final int ref = refs.indexOf(5, value);

    if (ref >= 0)
    {
      AmfEncoder.writeInt(output, ref << 1);
    }
    else
    {
      refs.add(5, value);
      AmfEncoder.writeInt(output, 1); // no dense part: the entries all go in the associative part

      for (final Map.Entry e : ((Set<Map.Entry>) value.entrySet()))
      {
        AmfEncoder.writeString(output, (String) e.getKey(), refs);
        AmfEncoder.writeValue(output, e.getValue(), true, refs, registry);
      }

      AmfEncoder.writeNull(output);
    }
  }

  /**
   * XML is written as its text through writeString, so it shares the string reference table with
   * ordinary strings.
   */
  public static void writeXml(final DataOutput output, final Document value, final ReferenceTable refs) throws IOException
  {
    AmfEncoder.writeString(output, AmfValueWriter.toXmlText(value), refs);
  }

  /**
   * A new slice is written as (length << 1) | 1 followed by its bytes from data[offset] onward.
   * Only the slice's window is sent, not the whole backing array.
   */
  public static void writeBytes(final DataOutput output, final ByteSlice value, final ReferenceTable refs) throws IOException
  {
    final int ref = refs.indexOf(5, value);
    if (ref >= 0)
    {
      AmfEncoder.writeInt(output, ref << 1);
    }
    else
    {
      refs.add(5, value);
      AmfEncoder.writeInt(output, value.length << 1 | 1);
      output.write(value.data, value.offset, value.length);
    }
  }

  /**
   * registry must be non-null in both branches. Header 7 (bits 0 to 2 set) marks an inline
   * externalizable instance whose class name comes from the handler. writeExternal then writes
   * through an ObjectOutputStream, so output must also be an OutputStream or the cast fails.
   */
  public static void writeObject(final DataOutput output, final Object value, final ReferenceTable refs, final CustomTypeHandler registry) throws IOException
  {
    final int ref = refs.indexOf(5, value);
    if (ref >= 0)
    {
      AmfEncoder.writeInt(output, ref << 1);
    }
    else
    {
      refs.add(5, value);

      if ((value instanceof Externalizable))
      {
        AmfEncoder.writeInt(output, 7);
        AmfEncoder.writeString(output, registry.externalizableName((Externalizable) value), refs);
        ((Externalizable) value).writeExternal(new ObjectOutputStream((OutputStream) output));
      }
      else
      {
        // Otherwise the handler converts the value to a Record, whose traits are sent inline the
        // first time and by reference afterwards.
        final Record record = registry.encode(value);
        final int nameRef = refs.indexOf(7, record);
        if (nameRef < 0)
        {
          // inline traits: field count, class name, field names
          AmfEncoder.writeInt(output, (record.fields.size() << 4) | 0x3);
          refs.add(7, record);

          AmfEncoder.writeString(output, record.className, refs);

          for (final String s : ((Set<String>) record.fields.keySet()))
          {
            AmfEncoder.writeString(output, s, refs);
          }
        }
        else
        {
          final Record nameRecord = (Record) refs.get(7, nameRef);
          // nameRef << 2 | 1 keeps bit 0 set (inline object) and bit 1 clear (traits by
          // reference), so traits index 2 gives 9.
          AmfEncoder.writeInt(output, nameRef << 2 | 1);
        }

        // Values follow in the key order of record.fields, the same order in which the names were
        // sent, so the reader pairs them by position.
        for (final String fieldName : ((Set<String>) record.fields.keySet()))
        {
          AmfEncoder.writeValue(output, record.fields.get(fieldName), true, refs, registry);
        }
      }
    }
  }

  private AmfEncoder()
  {
  }

}
