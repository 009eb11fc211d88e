package com.quanoria.amf;

import com.quanoria.amf.refs.ReferenceRegistry;
import com.quanoria.amf.refs.ReflectiveConverter;
import com.quanoria.amf.types.AmfReader;
import com.quanoria.amf.types.AmfValueReader;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassObject;
import com.quanoria.amf.types.DeepEquals;
import com.quanoria.amf.types.Undefined;
import com.quanoria.amf.types.XmlDocument;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * AMF3 values go out through AmfValueWriter (as session files are saved) and AMF0 values through
 * AmfWriter (as commands and shared objects are sent); both come back through the InputStream reader
 * (AmfValueReader, as session files are loaded) and the DataInput reader (AmfReader, as message
 * bodies are decoded).
 */
class AmfRoundTripTest {

    static Map<String, Object> map(final Object... keysAndValues) {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static final String LONG_STRING = String.join("", Collections.nCopies(14000, "ab\u00e7\u2713z"));

    /** Pairs of a value as written and as read back; AMF3 and AMF0 alike. */
    static List<Object[]> commonCases() {
        final Map<String, Object> props = map("x", 1, "label", "p\u00fcnkt");
        return new ArrayList<Object[]>(Arrays.asList(
                new Object[] { 42, 42 },
                new Object[] { -5, -5 },
                new Object[] { 1.5, 1.5 },
                new Object[] { 1e12, 1e12 },
                new Object[] { true, true },
                new Object[] { false, false },
                new Object[] { "Gr\u00fc\u00dfe \u2713", "Gr\u00fc\u00dfe \u2713" },
                new Object[] { "", "" },
                new Object[] { LONG_STRING, LONG_STRING },
                new Object[] { new Date(1234567890123L), new Date(1234567890123L) },
                new Object[] { null, null },
                new Object[] { Undefined.INSTANCE, Undefined.INSTANCE },
                new Object[] { Arrays.asList(1, "a", null, Arrays.asList(2.5)), Arrays.asList(1, "a", null, Arrays.asList(2.5)) },
                new Object[] { map("a", 1, "b", "x", "c", map("d", true)), map("a", 1, "b", "x", "c", map("d", true)) },
                new Object[] { new ClassObject("com.example.Point", props), new ClassObject("com.example.Point", props) },
                new Object[] { Arrays.asList("abc", "abc", "abc"), Arrays.asList("abc", "abc", "abc") },
                new Object[] { new XmlDocument("<a b=\"1\">t</a>"), new XmlDocument("<a b=\"1\">t</a>") }));
    }

    static byte[] writeAmf3(final Object value) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AmfValueWriter.writeValue(new DataOutputStream(bytes), value, new ReferenceRegistry(), null);
        return bytes.toByteArray();
    }

    static byte[] writeAmf0(final Object value) throws IOException {
        final ByteBuffer buffer = new ByteBuffer(new byte[1 << 20]);
        AmfWriter.writeValue(buffer, value, new ReferenceRegistry(), null);
        final ByteSlice slice = buffer.toSlice();
        return Arrays.copyOfRange(slice.data, slice.offset, slice.offset + slice.length);
    }

    /** Reads bytes back through both readers; both must agree with expected. */
    static Object readBoth(final byte[] bytes, final Object expected) throws IOException {
        final Object fromStream = AmfValueReader.readValue(new ByteArrayInputStream(bytes), new ReferenceRegistry(), null);
        final Object fromData = AmfReader.readValue(new BufferDataInput(bytes), new ReferenceRegistry(), null);
        assertTrue(DeepEquals.deepEquals(expected, fromStream), "stream reader: " + expected + " != " + fromStream);
        assertTrue(DeepEquals.deepEquals(expected, fromData), "data reader: " + expected + " != " + fromData);
        if (expected != null) {
            assertEquals(expected.getClass() == Date.class || expected instanceof XmlDocument || expected instanceof ClassObject
                    || expected instanceof String ? expected.getClass() : fromStream.getClass(), fromStream.getClass());
        }
        return fromStream;
    }

    @Test
    void amf3ValuesComeBackEqual() throws IOException {
        final List<Object[]> cases = commonCases();
        cases.add(new Object[] { new ByteSlice(new byte[] { 1, 2, 3 }), new ByteSlice(new byte[] { 1, 2, 3 }) });
        cases.add(new Object[] { new ClassObject(map("k", "v")), map("k", "v") }); // anonymous object
        for (final Object[] c : cases) {
            final byte[] bytes = writeAmf3(c[0]);
            assertEquals(17, bytes[0], "session values start with the AMF3 marker");
            readBoth(bytes, c[1]);
        }
    }

    @Test
    void amf0ValuesComeBackEqual() throws IOException {
        final List<Object[]> cases = commonCases();
        cases.add(new Object[] { map("k", "v"), map("k", "v") }); // anonymous object
        for (final Object[] c : cases) {
            readBoth(writeAmf0(c[0]), c[1]);
        }
    }

    @Test
    void referencesComeBackAsTheSameObjects() throws IOException {
        final Map<String, Object> first = map("n", 1);
        final Map<String, Object> shared = map("n", 2);
        // XML counts among the objects, not the strings, on both sides
        final List<Object> value = Arrays.asList(first, new XmlDocument("<x/>"), shared, "s", shared, "s");

        final List<?> amf3 = (List<?>) readBoth(writeAmf3(value), value);
        assertSame(amf3.get(2), amf3.get(4));

        // AMF0 reference 3 (list 0, first 1, XML 2, shared 3) must point at shared, not at the list
        final List<?> amf0 = (List<?>) readBoth(writeAmf0(value), value);
        assertSame(amf0.get(2), amf0.get(4));
    }

    @Test
    void objectPropertiesCarryNoAmf3MarkerOfTheirOwn() throws IOException {
        // 17 AMF3, 10 object, 0x13 sealed inline traits with one member, "P", "x", then the integer 1
        assertTrue(Arrays.equals(new byte[] { 17, 10, 0x13, 3, 'P', 3, 'x', 4, 1 },
                writeAmf3(new ClassObject("P", map("x", 1)))));
    }

    @Test
    void aCollectionThatReusesTheTraitsOfAnEarlierOneIsReadWhole() throws IOException {
        final byte[] name = ArrayCollection.CLASS_NAME.getBytes(StandardCharsets.UTF_8);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // an array of three: an externalizable collection with inline traits, a second one that
        // refers to the first one's traits, and a string
        bytes.write(new byte[] { 17, 9, 7, 1, 10, 7, (byte) (name.length << 1 | 1) });
        bytes.write(name);
        bytes.write(new byte[] { 9, 3, 1, 4, 1, 10, 1, 9, 3, 1, 4, 2, 6, 3, 's' });
        readBoth(bytes.toByteArray(), Arrays.asList(new ArrayCollection(new ArrayList<Object>(Arrays.asList(1))),
                new ArrayCollection(new ArrayList<Object>(Arrays.asList(2))), "s"));
    }

    @Test
    void aTypedObjectNamedLikeALocalClassStaysAClassObject() throws IOException {
        final ClassObject point = new ClassObject("java.awt.Point", map("x", 1, "y", 2));
        assertEquals(point, AmfValueReader.readValue(new ByteArrayInputStream(writeAmf3(point)), new ReferenceRegistry(), new ReflectiveConverter()));
    }
}
