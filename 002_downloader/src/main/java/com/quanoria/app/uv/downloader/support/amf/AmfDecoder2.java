/*
 * Decodes AMF3-encoded values from a DataInput into Java objects. readValue reads one marker byte,
 * skipping a leading 17, and readTyped dispatches to a reader for that type. Strings, dates,
 * arrays, byte arrays, objects and class descriptions each start with a U29 from readU29 whose low
 * bit says inline data or back-reference. Each inline non-empty string goes into table 2, each
 * class description into table 3, and dates, arrays, byte arrays and objects into table 1, so one
 * ReferenceTable must be passed through a whole message for indices to match the stream. Objects
 * go from readObject to readObjectBody, which may hand named records to the CustomTypeHandler.
 */
package com.quanoria.app.uv.downloader.support.amf;

import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.app.uv.downloader.support.amf2.Record;
import com.quanoria.app.uv.downloader.support.amf2.UnknownType;
import com.quanoria.amf.types.Undefined;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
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

public final class AmfDecoder2 {

    /**
     * Marker key that readObject adds to a class record's field map when its objects carry dynamic
     * members; readObjectBody checks for it and skips it when reading sealed values.
     */
    private static final String DYNAMIC_KEY = "__dynamic__";

    private AmfDecoder2() {
        // empty
    }

    /**
     * Array elements and object fields are read back through here, so a single 17 is skipped
     * before any nested value as well as the top-level one.
     */
    public static Object readValue(DataInput input, ReferenceTable reftable, CustomTypeHandler customHandler) throws IOException {
        byte b = input.readByte();
        // skip the AVM+ type marker
        if (b == 17) {
            b = input.readByte();
        }
        return readTyped(input, b, reftable, customHandler);
    }

    /**
     * Marker 7 and any value not listed come back as an UnknownType holding the marker, with no
     * further bytes consumed, so reading continues from the byte right after the marker.
     */
    public static Object readTyped(DataInput input, int b, ReferenceTable reftable, CustomTypeHandler customHandler) throws IOException {
        switch (b) {
        case 0:
            return Undefined.INSTANCE;
        case 1:
            return null;
        case 2:
            return Boolean.FALSE;
        case 3:
            return Boolean.TRUE;
        case 4:
            return readU29(input);
        case 5:
            return readNumber(input);
        case 6:
            return readString(input, reftable);
        case 8:
            return readDate(input, reftable);
        case 9:
            return readArray(input, reftable, customHandler);
        case 12:
            return readByteArray(input, reftable);
        case 10:
            return readObject(input, reftable, customHandler);
        case 11:
            // XML is read as a plain string
            return readString(input, reftable);
        default:
            return new UnknownType(b);
        }
    }

    public static Number readNumber(DataInput input) throws IOException {
        double d = input.readDouble();
        // Returns an Integer when the double is whole and inside int range, else the Double: 3.0
        // becomes 3, while 2.5 and 3e10 stay doubles, and NaN fails the equality and stays a
        // Double.
        if (d == Math.round(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
            return ((int) d);
        }
        return d;
    }

    /**
     * Up to three leading bytes with the high bit set each add 7 bits, and the byte that ends the
     * loop adds 7 more, or all 8 when three continuation bytes came first. Example: 0x81 0x00
     * gives 1, then (1 << 7) | 0 = 128.
     */
    public static Integer readU29(DataInput input) throws IOException {

        int result = 0;

        int b = input.readByte() & 0xFF;
        int n = 0;
        while ((((b & 0x80) != 0) && (n < 3))) {
            result <<= 7;
            result |= (b & 0x7F);
            b = input.readByte() & 0xFF;
            n++;
        }
        if (n < 3) {
            result <<= 7;
            result |= b;
        } else {
            result <<= 8;
            result |= b;
            // The four-byte form is 29 bits wide with bit 28 as its sign, extended into the top
            // three bits: FF FF FF FF builds 0x1FFFFFFF and becomes -1.
            if ((result & 0x10000000) != 0) {
                result |= 0xE0000000;
            }
        }

        return result;
    }

    /**
     * The U29 holds a length or table index shifted left by one, with the low bit set for inline
     * data. ref 1 is an inline string of length 0, returned without registering, so table 2 holds
     * only non-empty strings; ref 0x07 reads an inline string of length 3, ref 0x04 returns the
     * string at index 2.
     */
    public static String readString(DataInput input, ReferenceTable reftable) throws IOException {
        final int ref = AmfDecoder2.readU29(input);
        if (ref == 1) { // empty string
            return "";
        }
        if ((ref & 0x01) == 0) { // reference
            final String result = (String) reftable.getReference(2, ref >> 1);
            return result;
        } else {
            final String result = AmfPrimitives.readUtf(input, ref >> 1);
            reftable.addReference(2, result);
            return result;
        }
    }

    public static Date readDate(DataInput input, ReferenceTable reftable) throws IOException {
        final int ref = AmfDecoder2.readU29(input);
        if ((ref & 0x01) == 0) { // reference
            return (Date) reftable.getReference(1, ref >> 1);
        } else {
            // The double is cast to the long milliseconds that java.util.Date takes, so any
            // fraction is dropped.
            final Date date = new Date((long) input.readDouble());
            reftable.addReference(1, date);
            return date;
        }
    }

    /**
     * ref >> 1 is the count of dense elements. Associative name/value pairs come first and end
     * with an empty name; an empty first name means a purely dense array returned as a LinkedList,
     * otherwise a HashMap takes the string keys and then Integer keys 0 to length-1. The container
     * is registered before any element is read, so an element referring to it resolves to this
     * instance.
     */
    public static Object readArray(DataInput input, ReferenceTable reftable, CustomTypeHandler customHandler) throws IOException {
        final int ref = AmfDecoder2.readU29(input);
        if ((ref & 0x01) == 0) { // reference
            return reftable.getReference(1, (ref >> 1));
        }

        final int length = ref >> 1;

        String key = readString(input, reftable);
        if ("".equals(key)) {
            final List<Object> list = new LinkedList<Object>();
            reftable.addReference(1, list);
            for (int i = 0; i < length; i++) {
                list.add(readValue(input, reftable, customHandler));
            }
            return list;
        } else {
            final Map<Object, Object> map = new HashMap<Object, Object>();
            reftable.addReference(1, map);
            while (true) {
                map.put(key, readValue(input, reftable, customHandler));
                key = readString(input, reftable);
                if ("".equals(key)) {
                    break;
                }
            }
            for (int i = 0; i < length; i++) {
                map.put(i, readValue(input, reftable, customHandler));
            }
            return map;
        }
    }

    public static ByteSlice readByteArray(DataInput input, ReferenceTable reftable) throws IOException {
        final int ref = AmfDecoder2.readU29(input);
        if ((ref & 0x01) == 0) { // reference
            return (ByteSlice) reftable.getReference(1, (ref >> 1));
        }
        final int length = ref >> 1;
        // A U29 with bit 28 set is sign-extended by readU29, making ref >> 1 negative; that is
        // rejected before anything is allocated.
        if (length < 0) {
            throw new IOException("Invalid byte array length: " + length);
        }
        final byte[] byteArray = readBytes(input, length);
        final ByteSlice value = new ByteSlice(byteArray);
        reftable.addReference(1, value);
        return value;
    }

    /**
     * Lengths up to 8192 are read into an exact array; larger ones are read 8192 bytes at a time
     * into a growing ByteArrayOutputStream, so memory grows with the bytes that actually arrive
     * rather than being reserved for the declared length. readFully throws EOFException if the
     * input ends early.
     */
    private static byte[] readBytes(DataInput input, int length) throws IOException {
        final int chunk = 8192;
        if (length <= chunk) {
            final byte[] bytes = new byte[length];
            input.readFully(bytes);
            return bytes;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        final byte[] buf = new byte[chunk];
        int remaining = length;
        while (remaining > 0) {
            final int n = Math.min(remaining, buf.length);
            input.readFully(buf, 0, n);
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * After the object-reference bit, the next bits say whether the class description is a table-3
     * reference, inline, or externalizable. Example: ref 0x0B is binary 1011, an inline object;
     * bits 101 say the class is inline; the next bit 0 says not externalizable, the next bit 1
     * says dynamic, leaving 0 sealed field names.
     */
    public static Object readObject(DataInput input, ReferenceTable reftable, CustomTypeHandler customHandler) throws IOException {

        final int ref = AmfDecoder2.readU29(input);

        // If the first rightmost bit is not set, this is a reference
        if ((ref & 0x01) == 0) {
            return reftable.getReference(1, (ref >> 1));
        }

        int bits = (ref >> 1);

        // If the second rightmost bit is not set, the class is a reference
        if ((bits & 0x01) == 0) {
            // Many objects may have the same class; this implies that references for classes MUST be separate from object references
            final Record cls = (Record) reftable.getReference(3, (bits >> 1));
            return readObjectBody(input, cls, reftable, customHandler);
        } else {
            bits >>= 1;
        }

        // If the third rightmost bit is not set, this class uses the basic serialization
        if ((bits & 0x01) == 0) {
            bits >>= 1;
            final boolean dynamic = (bits & 0x01) != 0;
            bits >>= 1; // shift off the dynamic bit

            final String className = readString(input, reftable);
            // Field names keep their stream order in a LinkedHashMap because readObjectBody reads
            // sealed values in that order; the values are only placeholders.
            final Map<String, String> fields = new LinkedHashMap<String, String>();
            for (int i = 0; i < bits; i++) {
                fields.put(readString(input, reftable), "<>");
            }
            if (dynamic) {
                fields.put(DYNAMIC_KEY, "<>");
            }

            final Record cls = new Record(className, fields);
            // The class record is registered in table 3 before any value is read, so objects
            // nested inside this one can already refer to it by index.
            reftable.addReference(3, cls);
            return readObjectBody(input, cls, reftable, customHandler);
        } else {
            // The handler builds an instance for the class name and reads its data straight from
            // the input, which needs customHandler to be non-null and input to be an InputStream
            // for the cast. A null instance is registered and returned without consuming any body
            // bytes.
            final String className = readString(input, reftable);
            final Externalizable decoded = customHandler.createExternalizable(className);
            if (decoded != null) {
                try {
                    decoded.readExternal(new ObjectInputStream((InputStream) input));
                } catch (ClassNotFoundException e) {
                    throw new IOException(e.getMessage());
                }
            }
            reftable.addReference(1, decoded);
            return decoded;
        }
    }

    /**
     * Each object gets a fresh Record built from the shared class record. Sealed values are read
     * in the class record's key order, then, for a dynamic class, name/value pairs until an empty
     * name. An empty class name returns the plain field map; a named record goes through
     * customHandler.decode when a handler is given.
     */
    public static Object readObjectBody(DataInput input, Record cls, ReferenceTable reftable, CustomTypeHandler customHandler) throws IOException {

        // During encoding and decoding of objects and classes references to them are saved in reference tables.
        final Record clone = new Record(cls.className);
        final boolean dynamic = cls.fields.containsKey(DYNAMIC_KEY);
        final Map<String, Object> decoded = new LinkedHashMap<String, Object>();
        clone.fields = decoded;
        // Registration comes before any field is read: a nested value referring to this object's
        // index must find it, and the indices given to nested objects count this one first.
        // Anonymous classes register the map itself rather than the Record.
        reftable.addReference(1, (clone.className.length() == 0) ? decoded : clone);

        // Key order drives the byte layout, so this relies on the class record's map keeping
        // insertion order, as the LinkedHashMap built in readObject does.
        final Set<String> sealedFields = (Set<String>) cls.fields.keySet();
        for (final String field : sealedFields) {
            if (DYNAMIC_KEY.equals(field)) {
                continue;
            }
            decoded.put(field, readValue(input, reftable, customHandler));
        }

        if (dynamic) {
            String dynamicField = "";
            while (!"".equals(dynamicField = readString(input, reftable))) {
                decoded.put(dynamicField, readValue(input, reftable, customHandler));
            }
        }

        if (clone.className.length() == 0) {
            return decoded;
        }

        clone.fields = decoded;
        return (customHandler == null) ? clone : customHandler.decode(clone);
    }
}
