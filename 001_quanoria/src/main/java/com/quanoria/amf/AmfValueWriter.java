package com.quanoria.amf;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ClassObject;
import com.quanoria.amf.types.DeepEquals;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.amf.types.TypeCodes;
import com.quanoria.amf.types.XmlDocument;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * AMF3 encoder.
 */
public final class AmfValueWriter {

    /**
     * Writes value header and data.
     * 
     * @param out output stream.
     * @param value
     * @param table reference table.
     * @param classMapper class mapper.
     * @return {@code true} if value has been written.
     * @throws IOException thrown if header could not be written.
     */
    public static boolean writeValue(final DataOutput out, final Object value, final ReferenceTable table, final ClassMapper classMapper) throws IOException {
        return writeTyped(out, value, true, table, classMapper);
    }

    /**
     * The same as {@link #writeValue}: the AMF3 marker, then the value.
     */
    public static boolean write(final DataOutput out, final Object value, final ReferenceTable table, final ClassMapper classMapper) throws IOException {
        return writeValue(out, value, table, classMapper);
    }

    /**
     * The same as {@link #writeTyped}.
     */
    public static boolean write(final DataOutput out, final Object value, final boolean writeReferences,
            final ReferenceTable table, final ClassMapper classMapper) throws IOException {
        return writeTyped(out, value, writeReferences, table, classMapper);
    }

    /**
     * Writes AMF3 object.
     * 
     * @param out output stream.
     * @param value object.
     * @param table references.
     * @param classMapper class mapper.
     * @return true.
     * @exception IOException thrown if writing data failed.
     */
    public static boolean writeAmf3(final DataOutput out, final Object value, final ReferenceTable table, final ClassMapper classMapper) throws IOException {
        out.write(17); // AMF3 marker
        return writeTyped(out, value, false, table, classMapper);
    }

    /**
     * @param out output stream.
     * @param value value.
     * @param writeReferences {@code true} if values are prefixed with the AMF3 marker.
     * @param table reference table.
     * @param classMapper class mapper.
     * @return always {@code true}.
     * @exception IOException thrown if writing value failed.
     */
    public static boolean writeTyped(final DataOutput out, final Object value, final boolean writeReferences,
            final ReferenceTable table, final ClassMapper classMapper) throws IOException {
        if (writeReferences) {
            out.write(17); // AMF3 marker
        }
        return writeTagged(out, value, writeReferences, true, table, classMapper);
    }

    /**
     * @param out output stream.
     * @param value value.
     * @param writeReferences {@code true} if nested values are prefixed with the AMF3 marker.
     * @param table reference table.
     * @param classMapper class mapper.
     * @return always {@code true}.
     * @exception IOException thrown if writing value failed.
     */
    public static boolean writeTagged(final DataOutput out, final Object value, final boolean writeReferences,
            final boolean writeTVypeMarker, final ReferenceTable table, final ClassMapper classMapper) throws IOException {

        if (value == null) {
            if (writeTVypeMarker) {
                out.write(1); // null
            }
            return true;
        }

        Integer typeCode = TypeCodes.codeOf(value.getClass());

        if (typeCode == null) {
            if (value instanceof Object[]) {
                if (writeTVypeMarker) {
                    out.write(9); // array
                }
                writeArray(out, (Object[]) value, writeReferences, table, classMapper);
            } else if (value instanceof Collection<?>) {
                if (writeTVypeMarker) {
                    out.write(9); // array
                }
                writeCollection(out, (Collection<Object>) value, writeReferences, table, classMapper);
            } else if (value instanceof Map<?, ?>) {
                if (writeTVypeMarker) {
                    out.write(9); // array
                }
                writeMap(out, (Map<String, Object>) value, writeReferences, table, classMapper);
            } else if (value instanceof Date) {
                if (writeTVypeMarker) {
                    out.write(8); // date
                }
                writeDate(out, (Date) value, table);
            } else if (value instanceof Document) {
                if (writeTVypeMarker) {
                    out.write(11); // xml
                }
                writeXml(out, new XmlDocument(toXmlText((Document) value)), table);
            } else {
                if (writeTVypeMarker) {
                    out.write(10); // object
                }
                writeObject(out, value, writeReferences, table, classMapper);
            }
        } else {
            switch (typeCode.intValue()) {
            case 1:
                out.write(((Boolean) value).booleanValue() ? 3 : 2);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            {
                // integral numbers: U29 if they fit, double otherwise
                Number v = (Number) value;
                if (Math.abs(v.longValue()) > 0x0fffffff) {
                    if (writeTVypeMarker) {
                        out.write(5); // double
                    }
                    writeDouble(out, (Number) value);
                } else {
                    if (writeTVypeMarker) {
                        out.write(4); // integer
                    }
                    writeU29(out, ((Number) value).intValue());
                }
            }
                break;
            case 6:
                if (writeTVypeMarker) {
                    out.write(6); // string
                }
                writeString(out, (String) value, table);
                break;
            case 7:
                if (writeTVypeMarker) {
                    out.write(5); // double
                }
                writeDouble(out, (Number) value);
                break;
            case 11:
            {
                final Boolean[] arr;

                arr = DeepEquals.box((boolean[]) value);
                writeTagged(out, arr, writeReferences, true, table, classMapper);
            }
                break;
            case 12:
                if (writeTVypeMarker) {
                    out.write(12); // byte array
                }
                writeByteSlice(out, new ByteSlice((byte[]) value), table);
                break;
            case 13:
            {
                final Short[] arr;

                arr = DeepEquals.box((short[]) value);
                writeTagged(out, arr, writeReferences, true, table, classMapper);
            }
                break;
            case 14:
            {
                final Integer[] arr;

                arr = DeepEquals.box((int[]) value);
                writeTagged(out, arr, writeReferences, true, table, classMapper);
            }
                break;
            case 15:
            {
                final Long[] arr;

                arr = DeepEquals.box((long[]) value);
                writeTagged(out, arr, writeReferences, true, table, classMapper);
            }
                break;
            case 16:
            {
                final Float[] arr;

                arr = DeepEquals.box((float[]) value);
                writeTagged(out, arr, writeReferences, true, table, classMapper);
            }
                break;
            case 17:
            {
                final Double[] arr;

                arr = DeepEquals.box((double[]) value);
                writeTagged(out, arr, writeReferences, true, table, classMapper);
            }
                break;
            case 20:
                if (writeTVypeMarker) {
                    out.write(0); // undefined
                }
                break;
            case 21:
                if (writeTVypeMarker) {
                    out.write(12); // byte array
                }
                writeByteSlice(out, (ByteSlice) value, table);
                break;
            case 100:
                if (writeTVypeMarker) {
                    out.write(11); // xml
                }
                writeXml(out, (XmlDocument) value, table);
                break;
            case 101:
                if (writeTVypeMarker) {
                    out.write(9); // array
                }
                writeMixedArray(out, (MixedArray) value, writeReferences, table, classMapper);
                break;
            case 200:
                if (writeTVypeMarker) {
                    out.write(10); // object
                }
                writeArrayCollection(out, (ArrayCollection) value, writeReferences, table, classMapper);
                break;
            case 201:
                if (writeTVypeMarker) {
                    out.write(10); // object
                }
                writeObjectProxy(out, (ObjectProxy) value, writeReferences, table, classMapper);
                break;
            default:
                break;
            }
        }
        return true;
    }

    /**
     * @param out output stream.
     * @param value integer.
     * @exception IOException thrown if writing {@code value} failed.
     */
    public static void writeU29(final DataOutput out, final int value) throws IOException {
        if (value < 0) {
            out.write((byte) (0x80 | ((value >> 22) & 0xff)));
            out.write((byte) (0x80 | ((value >> 15) & 0x7f)));
            out.write((byte) (0x80 | ((value >> 8) & 0x7f)));
            out.write((byte) (value & 0xff));
            return;
        }

        if (value <= 0x7f) {
            out.write((byte) (value & 0x7f));
        } else if (value <= 0x3fff) {
            out.write((byte) (0x80 | ((value >> 7) & 0x7f)));
            out.write((byte) (value & 0x7f));
        } else if (value <= 0x1fffff) {
            out.write((byte) (0x80 | ((value >> 14) & 0x7f)));
            out.write((byte) (0x80 | ((value >> 7) & 0x7f)));
            out.write((byte) (value & 0x7f));
        } else {
            out.write((byte) (0x80 | ((value >> 22) & 0xff)));
            out.write((byte) (0x80 | ((value >> 15) & 0x7f)));
            out.write((byte) (0x80 | ((value >> 8) & 0x7f)));
            out.write((byte) (value & 0xff));
        }
    }

    /**
     * @param out data output.
     * @param value value.
     * @exception IOException
     */
    public static void writeDouble(final DataOutput out, final Number value) throws IOException {
        out.writeDouble(value.doubleValue());
    }

    /**
     * @param out data output.
     * @param value string.
     * @exception IOException
     */
    public static void writeString(final DataOutput out, final String value, final ReferenceTable table) throws IOException {
        if ("".equals(value)) {
            writeEmptyString(out);
            return;
        }
        int handle;

        handle = table.indexOf(6, value);
        if (handle >= 0) {
            writeU29(out, handle << 1);
        } else {
            table.add(6, value);
            writeU29(out, (AmfPrimitives.encodedLength(value) << 1) | 1);
            AmfPrimitives.writeUtf8(out, value);
        }
    }

    /**
     * @param out data output.
     * @exception IOException thrown if writing failed.
     */
    public static void writeEmptyString(final DataOutput out) throws IOException {
        out.write(0x01);
    }

    /**
     * @param out data output.
     * @param date
     * @param table reference table.
     * @exception IOException thrown if writing failed.
     */
    public static void writeDate(final DataOutput out, final Date date, final ReferenceTable table) throws IOException {
        int handle;

        handle = table.indexOf(5, date);
        if (handle >= 0) {
            writeU29(out, handle << 1);
        } else {
            table.add(5, date);
            writeU29(out, 0x1);
            out.writeDouble(date.getTime());
        }
    }

    /**
     * @param out output stream.
     * @param arr mixed array.
     * @param writeReferences {@code true} if nested values are prefixed with the AMF3 marker.
     * @param table reference table.
     * @param classMapper class mapper.
     * @exception IOException thrown if writing failed.
     */
    public static void writeMixedArray(final DataOutput out, final MixedArray arr, final boolean writeReferences, final ReferenceTable table, final ClassMapper classMapper) throws IOException {
        int ref;
        ref = table.indexOf(5, arr);
        if (ref >= 0) {
            writeU29(out, ref << 1);
        } else {
            int sz = (arr.dense == null ? 0 : arr.dense.size());

            table.add(5, arr);
            writeU29(out, (sz << 1) | 1);
            if (arr.associative != null) {
                for (Map.Entry<String, Object> e : arr.associative.entrySet()) {
                    writeString(out, e.getKey(), table);
                    writeTagged(out, e.getValue(), writeReferences, true, table, classMapper);
                }
            }
            writeEmptyString(out);
            if (arr.dense != null) {
                for (Object value : arr.dense) {
                    writeTagged(out, value, writeReferences, true, table, classMapper);
                }
            }
        }
    }

    /**
     * @param out output stream.
     * @param arr array.
     * @param writeReferences {@code true} if nested values are prefixed with the AMF3 marker.
     * @exception IOException thrown if writing failed.
     */
    public static void writeArray(final DataOutput out, final Object[] arr, final boolean writeReferences, final ReferenceTable table, final ClassMapper classMapper)
            throws IOException {
        int handle;

        handle = table.indexOf(5, arr);
        if (handle >= 0) {
            writeU29(out, handle << 1);
        } else {
            table.add(5, arr);
            writeU29(out, (arr.length << 1) | 1);
            writeEmptyString(out);
            for (Object value : arr) {
                writeTagged(out, value, writeReferences, true, table, classMapper);
            }
        }
    }

    /**
     * @param out
     * @param col
     * @param writeReferences {@code true} if nested values are prefixed with the AMF3 marker.
     * @param table
     * @param classMapper
     * @exception IOException thrown if writing failed.
     */
    public static void writeCollection(final DataOutput out, final Collection<Object> col, final boolean writeReferences,
            final ReferenceTable table, final ClassMapper classMapper) throws IOException {
        int handle;

        handle = table.indexOf(5, col);
        if (handle >= 0) {
            writeU29(out, handle << 1);
        } else {
            table.add(5, col);
            writeU29(out, (col.size() << 1) | 1);
            writeEmptyString(out);
            for (Object value : col) {
                writeTagged(out, value, writeReferences, true, table, classMapper);
            }
        }
    }

    /**
     * @param out
     * @param map
     * @param writeReferences
     * @param table
     * @param classMapper
     * @exception IOException
     */
    public static void writeMap(final DataOutput out, final Map<String, Object> map, final boolean writeReferences, final ReferenceTable table,
            final ClassMapper classMapper) throws IOException {
        int handle;

        handle = table.indexOf(5, map);
        if (handle >= 0) {
            writeU29(out, handle << 1);
        } else {
            table.add(5, map);
            writeU29(out, 0x1);
            for (Map.Entry<String, Object> e : map.entrySet()) {
                writeString(out, e.getKey(), table);
                writeTagged(out, e.getValue(), writeReferences, true, table, classMapper);
            }
            writeEmptyString(out);
        }
    }

    /**
     * @param amf
     * @param xml
     * @param table
     * @exception IOException
     */
    public static void writeXml(final DataOutput amf, final XmlDocument xml, final ReferenceTable table) throws IOException {
        String value;

        value = xml.text;
        if ("".equals(value)) {
            writeEmptyString(amf);
            return;
        }
        int handle;

        handle = table.indexOf(5, value);
        if (handle >= 0) {
            writeU29(amf, handle << 1);
        } else {
            table.add(5, value);
            writeU29(amf, (AmfPrimitives.encodedLength(value) << 1) | 1);
            AmfPrimitives.writeUtf8(amf, value);
        }
    }

    /**
     * @param out
     * @param src
     * @param table
     * @exception IOException
     */
    public static void writeByteSlice(final DataOutput out, final ByteSlice src, final ReferenceTable table) throws IOException {
        int ref;

        ref = table.indexOf(5, src);
        if (ref >= 0) {
            writeU29(out, ref << 1);
        } else {
            table.add(5, src);
            writeU29(out, (src.length << 1) | 1);
            out.write(src.data, src.offset, src.length);
        }
    }

    /**
     * @param out
     * @param value
     * @param writeReferences {@code true} if nested values are prefixed with the AMF3 marker.
     * @param table
     * @param classMapper
     * @exception IOException
     */
    public static void writeObject(final DataOutput out, final Object value, final boolean writeReferences, final ReferenceTable table,
            final ClassMapper classMapper) throws IOException {
        int ref;
        ClassObject traits, rawClass;

        ref = table.indexOf(5, value);

        if (ref >= 0) { // simple instance reference
            writeU29(out, ref << 1);
        } else if (value instanceof Externalizable) {
            table.add(5, value);
            writeU29(out, 0x07);
            String typeName = classMapper.typeNameOf((Externalizable) value);

            table.add(7, new ClassObject(typeName));
            writeString(out, typeName, table);
            ((Externalizable) value).writeExternal(new Amf3Writer((OutputStream) out, table, classMapper));

        } else {
            table.add(5, value);
            rawClass = (value instanceof ClassObject ? (ClassObject) value : classMapper.encode(value));

            traits = rawClass;
            ref = table.indexOf(7, traits);
            if (ref < 0) { // regular class instance

                writeU29(out, (rawClass.properties.size() << 4) | 0x3); // least significant bits 0b0011
                table.add(7, traits);

                // class name
                writeString(out, traits.className, table);

                // write names
                for (String name : traits.properties.keySet()) {
                    writeString(out, name, table);
                }
            } else {
                traits = (ClassObject) table.get(7, ref);
                writeU29(out, (ref << 2) | 0x1);
            }

            // write values for properties
            for (String name : traits.properties.keySet()) {
                writeTagged(out, rawClass.properties.get(name), writeReferences, true, table, classMapper);
            }
        }
    }

    /**
     * @param out
     * @param value
     * @param writeReferences {@code true} if nested values are prefixed with the AMF3 marker.
     * @param table
     * @param classMapper
     * @exception IOException
     */
    public static void writeArrayCollection(final DataOutput out, final ArrayCollection value, final boolean writeReferences, final ReferenceTable table, final ClassMapper classMapper)
            throws IOException {
        int handle;

        handle = table.indexOf(5, value);

        if (handle >= 0) { // regular instance reference
            writeU29(out, handle << 1);
        } else { // externalizable instance
            table.add(5, value);
            writeU29(out, 0xf);
            writeString(out, ArrayCollection.CLASS_NAME, table);
            writeTagged(out, value.items, writeReferences, true, table, classMapper);
        }
    }

    /**
     * @param out
     * @param value
     * @param writeReferences {@code true} if nested values are prefixed with the AMF3 marker.
     * @param table
     * @param classMapper
     * @exception IOException
     */
    public static void writeObjectProxy(final DataOutput out, final ObjectProxy value, final boolean writeReferences, final ReferenceTable table, final ClassMapper classMapper)
            throws IOException {
        int handle;

        handle = table.indexOf(5, value);

        if (handle >= 0) { // regular instance reference
            writeU29(out, handle << 1);
        } else {
            table.add(5, value);
            writeU29(out, 0xf); // 0b1111 = externalizable traits, not a reference
            writeString(out, ObjectProxy.CLASS_NAME, table);
            writeTagged(out, value.properties, writeReferences, true, table, classMapper);
        }
    }

    public static String toXmlText(final Document doc) throws IOException {
        try {
            StringWriter w = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
            return w.toString();
        } catch (TransformerException e) {
            throw new IOException(e.toString());
        }
    }

    private AmfValueWriter() {
    }

} // end AmfValueWriter
