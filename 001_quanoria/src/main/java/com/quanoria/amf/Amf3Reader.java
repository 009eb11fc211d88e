package com.quanoria.amf;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ClassObject;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.app.uv.downloader.support.amf2.UnknownType;
import com.quanoria.amf.types.Undefined;
import com.quanoria.amf.types.XmlDocument;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AMF3 deserializer.
 */
public final class Amf3Reader {

    /** Traits key that marks a dynamic class. */
    private static final String DYNAMIC_MARKER = "__dynamic__";

    /**
     * Reads value from source.
     * 
     * @param in source.
     * @param ref references table.
     * @param cm class mapper.
     * @return value.
     * @exception IOException thrown if decoding failed.
     */
    public static Object readAmfValue(final InputStream in, final ReferenceTable ref, final ClassMapper cm) throws IOException {
        int t;

        t = in.read();

        if (t == 17) { // AMF3 marker
            t = in.read();
        }

        return readTypedValue(in, t, ref, cm);
    }

    /**
     * Reads AMF3 typed value.
     * 
     * @param in source.
     * @param type value type.
     * @param ref
     * @param cm
     * @return value.
     * @exception IOException thrown if failed to decode value.
     */
    public static Object readTypedValue(final InputStream in, final int type, final ReferenceTable ref, final ClassMapper cm) throws IOException {
        switch (type) {
        case 0:
            return Undefined.INSTANCE;
        case 1:
            return null;
        case 2:
            return Boolean.FALSE;
        case 3:
            return Boolean.TRUE;
        case 4:
            return readU29(in);
        case 5:
            return readNumber(in);
        case 6:
            return readString(in, ref);
        case 8:
            return readDate(in, ref);
        case 9:
            return readArray(in, ref, cm);
        case 10:
            return readObjectValue(in, ref, cm);
        case 11:
            return new XmlDocument(readString(in, ref));
        case 12:
            return readBytes(in, ref);
        default:
            return new UnknownType(type);
        }
    }

    /**
     * @param in input stream.
     * @return double or long.
     * @exception IOException thrown if failed to read number.
     */
    public static Number readNumber(final InputStream in) throws IOException {
        double v;

        v = Double.longBitsToDouble(AmfPrimitives.readLong(in));

        if (v == Math.round(v)) {
            return Long.valueOf((long) v);
        }
        return v;
    }

    /**
     * @param in input stream.
     * @return integer.
     * @exception IOException thrown if failed to read integer.
     */
    public static Integer readU29(InputStream in) throws IOException {
        int count = 0;
        int b = in.read() & 0xff;
        int result = 0;
        while ((b & 0x80) != 0 && count < 3) { // high bit is set
            result = (result << 7) | (b & 0x7f);
            b = in.read() & 0xff;
            ++count;
        }
        if (count < 3) {
            result = (result << 7) | b;
        } else {
            // Use all 8 bits from the 4th byte
            result = (result << 8) | b;

            // Check if the integer should be negative
            if ((result & 0x10000000) != 0) {
                result |= 0xe0000000;
            }
        }
        return result;
    }

    /**
     * @param in input stream.
     * @param ref references.
     * @return string or {@code null}.
     * @exception IOException thrown if failed to read string.
     */
    public static String readString(final InputStream in, final ReferenceTable ref) throws IOException {
        int head;

        head = readU29(in);

        if (head == 0x1) {
            return "";
        } else if ((head & 1) == 0) { // for references
            return (String) ref.get(2, head >> 1);
        } else {
            String s;

            s = AmfPrimitives.readUtf8(in, head >> 1);
            ref.add(2, s);
            return s;
        }
    }

    /**
     * @param in input stream.
     * @param ref references.
     * @return XML document.
     * @exception IOException thrown if failed to read xml document.
     */
    public static XmlDocument readXml(final InputStream in, final ReferenceTable ref) throws IOException {
        int head;

        head = readU29(in);

        if (head == 0x1) {
            return new XmlDocument("");
        } else if ((head & 1) == 0) { // for references
            return (XmlDocument) ref.get(1, head >> 1);
        } else {
            XmlDocument xml;

            xml = new XmlDocument(AmfPrimitives.readUtf8(in, head >> 1));
            ref.add(1, xml);
            return xml;
        }
    }

    /**
     * @param in input stream.
     * @param ref references.
     * @return date.
     * @exception IOException thrown if failed to read date.
     */
    public static Date readDate(final InputStream in, final ReferenceTable ref) throws IOException {
        int head;

        head = readU29(in);

        if ((head & 1) == 0) { // for references
            return (Date) ref.get(1, head >> 1);
        } else {
            Date d;

            // milliseconds are sent as a double
            d = new Date((long) Double.longBitsToDouble(AmfPrimitives.readLong(in)));
            ref.add(1, d);
            return d;
        }
    }

    /**
     * @param in input stream.
     * @param refs references table.
     * @param cm class mapper.
     * @return array or mixed array.
     * @exception IOException thrown if failed to read array.
     */
    public static Object readArray(final InputStream in, final ReferenceTable refs, final ClassMapper cm) throws IOException {
        int head;

        head = readU29(in);

        if ((head & 1) == 0) { // for references purpose
            return refs.get(1, head >> 1);
        } else {
            head = head >> 1;

            String name;
            Map<String, Object> associative;
            List<Object> dense;

            name = readString(in, refs);

            if ("".equals(name)) {
                dense = new ArrayList<Object>();
                refs.add(1, dense);
                return readListItems(dense, head, in, refs, cm);
            } else if (head == 0) {
                associative = new LinkedHashMap<String, Object>();
                refs.add(1, associative);
                return readMapEntries(associative, name, in, refs, cm);
            } else {
                final MixedArray arr = new MixedArray(new LinkedHashMap<String, Object>(), new ArrayList<Object>());
                refs.add(1, arr);
                readMapEntries(arr.associative, name, in, refs, cm);
                readListItems(arr.dense, head, in, refs, cm);
                return arr;
            }
        }
    }

    /**
     * @param map map to fill.
     * @param name 1st key.
     * @param in source.
     * @param refs references.
     * @param cm class mapper.
     * @return map to fill.
     * @exception IOException thrown if entries could not be read.
     */
    public static Map<String, Object> readMapEntries(final Map<String, Object> map, String name, final InputStream in,
            final ReferenceTable refs, final ClassMapper cm) throws IOException {
        do {
            map.put(name, readAmfValue(in, refs, cm));
            name = readString(in, refs);
        } while (!"".equals(name)); // last string must be empty
        return map;
    }

    /**
     * @param list list to fill.
     * @param size number of items.
     * @param in source.
     * @param refs references.
     * @param cm class mapper.
     * @return list to fill.
     * @exception IOException thrown if items could not be read.
     */
    public static List<Object> readListItems(final List<Object> list, final int size, final InputStream in,
            final ReferenceTable refs, final ClassMapper cm) throws IOException {
        for (int i = 0; i < size; ++i) {
            list.add(readAmfValue(in, refs, cm));
        }
        return list;
    }

    /**
     * @param in input stream.
     * @param ref references.
     * @return byte slice.
     * @exception IOException thrown if failed to read bytes.
     */
    public static ByteSlice readBytes(final InputStream in, final ReferenceTable ref) throws IOException {
        int head;

        head = readU29(in);

        if ((head & 1) == 0) { // for references purpose
            return (ByteSlice) ref.get(1, head >> 1);
        } else {
            final int length = head >> 1;
            if (length < 0) {
                throw new IOException("Invalid byte array length: " + length);
            }
            ByteSlice b;
            b = new ByteSlice(readFully(in, length));
            ref.add(1, b);
            return b;
        }
    }

    /**
     * Reads exactly {@code length} bytes, growing the buffer as data arrives.
     */
    private static byte[] readFully(final InputStream in, final int length) throws IOException {
        final int chunk = Math.min(length, 8192);
        final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        final byte[] buf = new byte[chunk];
        int remaining = length;
        while (remaining > 0) {
            final int n = in.read(buf, 0, Math.min(remaining, buf.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * @param in input stream.
     * @param refs references.
     * @param cm class mapper.
     * @return object.
     * @exception IOException thrown if failed to read object.
     */
    public static Object readObjectValue(final InputStream in, final ReferenceTable refs, final ClassMapper cm) throws IOException {
        int head;

        head = readU29(in);

        // reference to instance
        if ((head & 1) == 0) {
            return refs.get(1, head >> 1);
        } else {
            head = head >> 1;

            if ((head & 1) == 0) { // reference to traits, read instance and
                // decode
                return readClassInstance(in, (ClassObject) refs.get(3, head >> 1), refs, cm);
            } else { // class definition and instance must be read
                String name;
                ClassObject cls;
                head = head >> 1;

                // get flags
                final boolean externalizable = (head & 1) != 0;
                if (externalizable) { // class definition
                    name = readString(in, refs);
                    refs.add(3, new ClassObject(name));

                    if (ArrayCollection.CLASS_NAME.equals(name)) {
                        final ArrayCollection value = new ArrayCollection();
                        refs.add(1, value);
                        value.items.addAll((Collection<?>) readAmfValue(in, refs, cm));
                        return value;
                    } else if (ObjectProxy.CLASS_NAME.equals(name)) {
                        final ObjectProxy value = new ObjectProxy();
                        refs.add(1, value);
                        value.properties.putAll((Map<String, Object>) readAmfValue(in, refs, cm));
                        return value;
                    } else {
                        final Externalizable value = cm.instantiate(name);

                        if (value != null) {
                            refs.add(1, value);
                            try {
                                value.readExternal(new Amf3InputStream(in, refs, cm));
                            } catch (ClassNotFoundException e) {
                                throw new IOException(e.getMessage());
                            }
                        }
                        return value;
                    }
                } else { // read class instance
                    final boolean dynamic = ((head >> 1) & 1) != 0;
                    final int size = head >> 2;
                    final Map<String, Object> properties;

                    name = readString(in, refs);

                    properties = new LinkedHashMap<String, Object>();
                    for (int i = 0; i < size; i++) {
                        properties.put(readString(in, refs), "<>");
                    }
                    if (dynamic) {
                        properties.put(DYNAMIC_MARKER, "<>");
                    }

                    cls = new ClassObject(name, properties);
                    refs.add(3, cls);
                    return readClassInstance(in, cls, refs, cm);
                }
            }
        }
    }

    /**
     * @param in source.
     * @param ref class object.
     * @param refs references.
     * @param cm class mapper.
     * @return class instance or decoded value.
     * @throws IOException
     */
    public static Object readClassInstance(final InputStream in, final ClassObject ref, final ReferenceTable refs,
            final ClassMapper cm) throws IOException {
        final ClassObject cls;
        final Map<String, Object> properties;

        cls = new ClassObject(ref.className);

        int classRef = refs.add(1, cls);

        // get dynamic and properties
        final boolean dynamic;
        String name;

        dynamic = ref.properties.containsKey(DYNAMIC_MARKER);
        properties = new LinkedHashMap<String, Object>();
        for (String key : ref.properties.keySet()) {
            if (DYNAMIC_MARKER.equals(key)) {
                continue;
            }
            properties.put(key, readAmfValue(in, refs, cm));
        }

        if (dynamic) {
            name = "";
            for (;;) {
                if ("".equals(name = readString(in, refs))) {
                    break;
                }
                properties.put(name, readAmfValue(in, refs, cm));
            }
        }

        if (cls.className.length() == 0) {
            refs.replace(1, classRef, properties);
            // anonymous object is returned as a map
            return properties;
        } else {
            cls.properties = properties;
            // typed decoding must be used
            final Object obj = cm == null ? cls : cm.decode(cls);

            refs.replace(1, classRef, obj);
            return obj;
        }
    }

    private Amf3Reader() {
    }

} // end Amf3Reader
