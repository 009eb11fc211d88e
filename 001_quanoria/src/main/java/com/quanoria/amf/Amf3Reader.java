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
import java.io.DataInput;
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
 * AMF3 deserializer, over an InputStream or a DataInput.
 */
public final class Amf3Reader {

    /** Traits key that marks a dynamic class. */
    private static final String DYNAMIC_MARKER = "__dynamic__";

    /** Traits key that marks an externalizable class. */
    private static final String EXTERNALIZABLE_MARKER = "__externalizable__";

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
            return readXml(in, ref);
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
        int b = readByte(in);
        int result = 0;
        while ((b & 0x80) != 0 && count < 3) { // high bit is set
            result = (result << 7) | (b & 0x7f);
            b = readByte(in);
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
     * Reads one byte, failing at end of stream.
     */
    private static int readByte(final InputStream in) throws IOException {
        final int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * Traits properties that mark an externalizable class.
     */
    private static Map<String, Object> externalizableTraits() {
        final Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(EXTERNALIZABLE_MARKER, "<>");
        return m;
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
            final ClassObject traitsRef = (head & 1) == 0 ? (ClassObject) refs.get(3, head >> 1) : null;

            if (traitsRef != null && !traitsRef.properties.containsKey(EXTERNALIZABLE_MARKER)) { // reference to traits, read instance and
                // decode
                return readClassInstance(in, traitsRef, refs, cm);
            } else { // class definition and instance must be read
                String name;
                ClassObject cls;
                head = head >> 1;

                // get flags
                final boolean externalizable = traitsRef != null || (head & 1) != 0;
                if (externalizable) { // class definition
                    name = traitsRef != null ? traitsRef.className : readString(in, refs);
                    if (traitsRef == null) {
                        refs.add(3, new ClassObject(name, externalizableTraits()));
                    }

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

    // DataInput forms of the readers above

    /**
     * Reads an AMF3 value marker before reading in the type-specific data.
     *
     * @param input
     *            the {@link DataInput} to read from
     * @param referenceTable
     *            the {@code ReferenceTable} for the redundancy check
     *
     * @return a {@code Number} for a number, a {@code Boolean} for a boolean, a {@code String} for
     *         a string, an {@code ArrayList} for an array, a {@code LinkedHashMap} for an object,
     *         etc.
     */
    public static Object read(
        final DataInput input,
        final ReferenceTable referenceTable,
        final ClassMapper classMapper) throws IOException {

        int type;
        type = input.readByte();
        if (type == 0x11) { // switch to AMF3 object encoding
            type = input.readByte();
        }
        return readTyped(input, type, referenceTable, classMapper);
    }

    /**
     * Reads an AMF3 value with type-specific data. This method may be used
     * when a value with no type information is expected.
     *
     * @param input
     *            the {@link DataInput} to read from
     * @param type
     *            the type marker
     * @param referenceTable
     *            the {@code ReferenceTable} for the redundancy check
     *
     * @return the value read
     */
    public static Object readTyped(
        final DataInput input,
        final int type,
        final ReferenceTable referenceTable,
        final ClassMapper classMapper) throws IOException {

        switch (type) {
            case 0x00: return Undefined.INSTANCE;

            case 0x01: return null;

            case 0x02: return Boolean.FALSE;

            case 0x03: return Boolean.TRUE;

            case 0x04: return readU29(input);

            case 0x05: return readNumber(input);

            case 0x06: return readString(input, referenceTable);

            case 0x08: return readDate(input, referenceTable);

            case 0x09: return readArray(input, referenceTable, classMapper);

            case 0x0A: return readObject(input, referenceTable, classMapper);

            case 0x0B: return readXml(input, referenceTable);

            case 0x0C: return readByteArray(input, referenceTable);

            default: return new UnknownType(type);
        }
    }

    /**
     * Reads an AMF3 number.
     *
     * @param input
     *            the {@link DataInput} to read from
     *
     * @return a {@code Long} value if the value read is integral; a
     *         {@code Double} value otherwise
     */
    public static Number readNumber(
        final DataInput input) throws IOException {

        double value;
        value = input.readDouble();
        if (value == Math.round(value)) {
            return (long)value;
        }
        return value;
    }

    /**
     * Reads a variable-length U29 integer.
     *
     * @param input
     *            the {@link DataInput} to read from
     *
     * @return the decoded integer, sign-extended when all four bytes are used
     */
    public static Integer readU29(
        final DataInput input) throws IOException {

        int i = 0;
        int b = input.readByte() & 0xFF;
        int sum = 0;
        while ((b & 0x80) != 0 && i < 3) {
            sum <<= 7;
            sum |= b & 0x7F;
            b = input.readByte() & 0xFF;
            i++;
        }
        if (i < 3) {
            sum <<= 7;
            sum |= b;
        }
        else {
            sum <<= 8;
            sum |= b;
            if ((sum & 0x10000000) != 0) { // is b_28 set?
                sum |= 0xE0000000; // sign-extend
            }
        }
        return sum;
    }

    /**
     * Reads a string value. Only a reference to the string value is stored in
     * the reference table, so when a string value is read for which no entry
     * exists in the reference table, we read the actual string data and store
     * it to an entry which the reference table creates automatically.
     *
     * @return the string value
     */
    public static String readString(
        final DataInput input,
        final ReferenceTable referenceTable) throws IOException {

        struct: {
            final int header = readU29(input);
            if (header == 0x01) return ""; // empty string is a special case of string

            if ((header & 0x01) == 0x00) { // check if it's a reference into the string reference table
                return (String)referenceTable.get(2, header >> 1);
            }

            // read the string
            final String string = AmfPrimitives.read(input, header >> 1);
            referenceTable.add(2, string);
            return string;
        }
    }

    /**
     * A static helper method reading in an {@link XmlDocument} value. Only a
     * reference to the XML value is stored in the reference table, so when
     * an XML value is read for which no entry exists in the reference table,
     * we read the actual XML data and store it to an entry which the
     * reference table creates automatically.
     *
     * @return an {@link XmlDocument} constructed from the XML, stored as an UTF-8 string in the AMF stream
     */
    public static XmlDocument readXml(
        final DataInput input,
        final ReferenceTable referenceTable) throws IOException {

        struct: {
            final int header = readU29(input);
            if (header == 0x01) return new XmlDocument(""); // empty string is a special case of XML

            if ((header & 0x01) == 0x00) { // check if it's a reference into the object reference table
                return
                    (XmlDocument)referenceTable.get(1, header >> 1);
            }

            // read the XML
            final XmlDocument xml = new XmlDocument(AmfPrimitives.read(input, header >> 1));
            referenceTable.add(1, xml);
            return xml;
        }
    }

    /**
     * Reads an AMF3 value of {@code DATE} type. Only a reference to the date
     * value is stored in the reference table, so when a date value is read
     * for which no entry exists in the reference table, we read the actual
     * date data and store it to an entry which the reference table creates
     * automatically.
     *
     * @return the date value
     */
    public static Date readDate(
        final DataInput input,
        final ReferenceTable referenceTable) throws IOException {

        struct: {
            final int header = readU29(input);
            if ((header & 0x01) == 0x00) { // check if it's a reference into the object reference table
                return
                    (Date)referenceTable.get(1, header >> 1);
            }

            // read the date
            final Date date = new Date((long)input.readDouble());
            referenceTable.add(1, date);
            return date;
        }
    }

    /**
     * Reads an AMF3 value of {@code ARRAY} type. Only a reference to the
     * array value is stored in the reference table, so when an array value
     * is read for which no entry exists in the reference table, we read the
     * actual array data and store it to an entry which the reference table
     * creates automatically.
     *
     * @return a {@link List} for dense arrays and a {@link LinkedHashMap}
     *         for associative arrays; or a {@link MixedArray} object if
     *         both dense and associative portions are non-zero
     */
    public static Object readArray(
        final DataInput input,
        final ReferenceTable referenceTable,
        final ClassMapper classMapper) throws IOException {

        final int header = readU29(input);
        if ((header & 0x01) == 0x00) { // check if it's a reference into the object reference table
            return
                referenceTable.get(1, header >> 1);
        }

        final int n = header >> 1;

        final String key = readString(input, referenceTable);

        if ("".equals(key)) { // pure dense array
            struct: {
                final ArrayList<Object> dense = new ArrayList<Object>();
                referenceTable.add(1, dense);
                readArrayEntries(dense, n, input, referenceTable, classMapper);
                return dense;
            }
        }
        else if (n == 0) { // pure associative array
            struct: {
                final LinkedHashMap<String, Object> associative = new LinkedHashMap<String, Object>();
                referenceTable.add(1, associative);
                readObjectEntries(associative, key, input, referenceTable, classMapper);
                return associative;
            }
        }
        else { // mixed array
            struct: {
                final MixedArray mixed =
                    new MixedArray(
                        new LinkedHashMap<String, Object>(),
                        new ArrayList<Object>());
                referenceTable.add(1, mixed);

                final Map<String, Object> associative = mixed.associative;
                readObjectEntries(associative, key, input, referenceTable, classMapper);

                final List<Object> dense = mixed.dense;
                readArrayEntries(dense, n, input, referenceTable, classMapper);
                return mixed;
            }
        }
    }

    /**
     * Reads AMF object data into the given {@code Map} object.
     *
     * @param m
     *            a {@code Map} object to write data to
     * @param key
     *            the name of the first property
     */
    public static Map<String, Object> readObjectEntries(
        final Map<String, Object> m,
        String key,
        final DataInput input,
        final ReferenceTable referenceTable,
        final ClassMapper classMapper) throws IOException {

        do {
            m.put(key, read(input, referenceTable, classMapper));
            key = readString(input, referenceTable);
        }
        while (!"".equals(key));
        return m;
    }

    /**
     * Reads dense array entries into the given {@code List} object.
     *
     * @param list
     *            a {@code List} object to write data to
     * @param n
     *            the number of array elements to read
     *
     * @return the given list
     */
    public static List<Object> readArrayEntries(
        final List<Object> list,
        final int n,
        final DataInput input,
        final ReferenceTable referenceTable,
        final ClassMapper classMapper) throws IOException {

        for (int i = 0; i < n; i++) {
            list.add(read(input, referenceTable, classMapper));
        }
        return list;
    }

    /**
     * A static helper reading in a {@link ByteSlice}. Only a reference to the
     * byte array is stored in the reference table, so when a byte array is
     * read for which no entry exists in the reference table, we read the
     * actual byte array data and store it to an entry which the reference
     * table creates automatically.
     *
     * @param input
     *            the {@link DataInput} to read from
     * @param referenceTable
     *            the {@code ReferenceTable} for the redundancy check
     *
     * @return a {@code ByteSlice} containing the bytes
     */
    public static ByteSlice readByteArray(
        final DataInput input,
        final ReferenceTable referenceTable) throws IOException {

        final int header = readU29(input);
        if ((header & 0x01) == 0x00) { // check if it's a reference into the object reference table
            return
                (ByteSlice)referenceTable.get(1, header >> 1);
        }

        final byte[] array = readBytes(input, header >> 1);

        final ByteSlice byteSlice = new ByteSlice(array);
        referenceTable.add(1, byteSlice);
        return byteSlice;
    }

    /**
     * Reads an AMF3 value of {@code OBJECT} type. The header refers either to
     * an object already in the reference table, to traits already in the
     * reference table, to inline traits, or to an externalizable class.
     * Externalizable {@code flex.messaging.io.ArrayCollection} and
     * {@code flex.messaging.io.ObjectProxy} values are read into an
     * {@link ArrayCollection} or {@link ObjectProxy} respectively; any other
     * externalizable class is instantiated through the {@link ClassMapper}
     * and reads its own data.
     *
     * @return an object
     */
    public static Object readObject(
        final DataInput input,
        final ReferenceTable referenceTable,
        final ClassMapper classMapper) throws IOException {

        final int header = readU29(input);
        if ((header & 0x01) == 0x00) { // check if it's a reference into the object reference table
            return
                referenceTable.get(1, header >> 1);
        }

        final int h = header >> 1;

        final ClassObject traits = (h & 0x01) == 0x00 ? (ClassObject)referenceTable.get(3, h >> 1) : null;
        if (traits != null && !traits.properties.containsKey(EXTERNALIZABLE_MARKER)) { // it's a reference into the trait reference table
            return
                readTypedObject(input, traits, referenceTable, classMapper);
        }

        final int handle = h >> 1;
        if (traits == null && (handle & 0x01) == 0x00) { // inline traits
            struct: {
                final boolean hasDynamicMembers = (handle >> 1 & 0x01) != 0;
                final int sealedCount = handle >> 2;

                final String className = readString(input, referenceTable);

                final Map<String, Object> properties = new LinkedHashMap<String, Object>();
                for (int i = 0; i < sealedCount; i++) {
                    properties.put(readString(input, referenceTable), "<>");
                }
                if (hasDynamicMembers) properties.put(DYNAMIC_MARKER, "<>");

                final ClassObject classObject =
                    new ClassObject(className, properties);
                referenceTable.add(3, classObject);
                return
                    readTypedObject(input, classObject, referenceTable, classMapper);
            }
        }

        // if we're here, then it's a typed object with the IExternalizable flag set,
        // either inline or through a traits reference

        struct: {
            final String className = traits != null ? traits.className : readString(input, referenceTable);

            if (traits == null) referenceTable.add(3, new ClassObject(className, externalizableTraits()));

            if ("flex.messaging.io.ArrayCollection".equals(className)) {
                final ArrayCollection arrayCollection = new ArrayCollection();
                referenceTable.add(1, arrayCollection);
                final Collection<Object> source =
                    (Collection<Object>)read(input, referenceTable, classMapper);
                arrayCollection.items.addAll(source);
                return arrayCollection;
            }
            if ("flex.messaging.io.ObjectProxy".equals(className)) {
                final ObjectProxy objectProxy = new ObjectProxy();
                referenceTable.add(1, objectProxy);
                final Map<String, Object> source =
                    (Map<String, Object>)read(input, referenceTable, classMapper);
                objectProxy.properties.putAll(source);
                return objectProxy;
            }

            // if it's some other externalizable type then we try to instantiate it using the factory
            final Externalizable externalizable = classMapper.instantiate(className);
            if (externalizable != null) {
                referenceTable.add(1, externalizable);
                try {
                    externalizable.readExternal(new Amf3InputStream((InputStream)input, referenceTable, classMapper));
                }
                catch (final ClassNotFoundException e) {
                    throw new IOException(e.getMessage());
                }
            }
            return externalizable;
        }
    }

    /**
     * A helper that continues reading in an AMF3 object from a stream once
     * its traits are known.
     */
    public static Object readTypedObject(
        final DataInput input,
        final ClassObject classObject,
        final ReferenceTable referenceTable,
        final ClassMapper classMapper) throws IOException {

        final ClassObject replacementClassObject =
            new ClassObject(classObject.className);

        // reserve the object reference before reading the properties
        final int objectReference =
            referenceTable.add(1, replacementClassObject);

        final boolean dynamic = classObject.properties.containsKey(DYNAMIC_MARKER);

        final Map<String, Object> properties = new LinkedHashMap<String, Object>();

        // extract sealed properties
        for (final String propertyName : classObject.properties.keySet()) {
            if (DYNAMIC_MARKER.equals(propertyName)) continue;

            properties.put(propertyName, read(input, referenceTable, classMapper));
        }

        // extract dynamic properties
        if (dynamic) {
            String name = "";
            String key;
            while (!"".equals(key = readString(input, referenceTable))) {
                properties.put(key, read(input, referenceTable, classMapper));
            }
        }

        if (0 == replacementClassObject.className.length()) {
            referenceTable.replace(1, objectReference, properties);
            return properties; // anonymous objects are returned as a plain map of properties
        }

        replacementClassObject.properties = properties;
        final Object decodedObject = classMapper == null ? replacementClassObject : classMapper.decode(replacementClassObject);
        referenceTable.replace(1, objectReference, decodedObject);
        return decodedObject;
    }

    /**
     * Reads the given number of bytes, growing the buffer only as data arrives.
     */
    private static byte[] readBytes(
        final DataInput input,
        final int length) throws IOException {

        if (length < 0) {
            throw new IOException("Invalid byte array length: " + length);
        }
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
        final byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            final int count = Math.min(remaining, chunk.length);
            input.readFully(chunk, 0, count);
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }

    private Amf3Reader() {
    }

} // end Amf3Reader
