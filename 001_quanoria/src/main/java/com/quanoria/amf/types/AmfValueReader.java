package com.quanoria.amf.types;

import com.quanoria.amf.Amf3Reader;
import com.quanoria.app.uv.downloader.support.amf2.UnknownType;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and parses AMF streams.
 * 
 * @see #readValue(InputStream, ReferenceTable, ClassMapper)
 */
public final class AmfValueReader {

	/**
	 * Default constructor.
	 */
	private AmfValueReader() {
		// no op
	}

	/**
	 * Reads a value (data type marker followed by content) from input.
	 * 
	 * @param in
	 * @param typeHandler
	 * @param referenceTable
	 * @return value object
	 * @throws IOException
	 */
	public static Object readValue(final InputStream in, final ReferenceTable referenceTable,
			final ClassMapper typeHandler) throws IOException {

		return readValue(in, in.read(), referenceTable, typeHandler);
	}

	/**
	 * Reads the content of a value of the given {@code dataType}.
	 * 
	 * @param dataType
	 * @param in
	 * @param typeHandler
	 * @param referenceTable
	 * @return value object
	 * @throws IOException
	 */
	public static Object readValue(final InputStream in, final int dataType,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {

		Object result;

		switch (dataType) {
			case 0: { // number
				result = readNumber(in);
				break;
			}
			case 1: { // boolean
				result = readBoolean(in);
				break;
			}
			case 2: { // string
				result = readUtfString(in, false);
				break;
			}
			case 3: { // object
				final Map object = new HashMap(16); // note: create early
				referenceTable.add(0, object);
				result = readObjectProperties(in, object, referenceTable, typeHandler);
				break;
			}
			case 4:
			case 13: {
				return null;
			}
			case 17: { // AMF3
				return Amf3Reader.readAmfValue(in, referenceTable, typeHandler);
			}
			case 5: { // null
				return null;
			}
			case 15: { // XML
				final XmlDocument xml = new XmlDocument(readString(in));
				referenceTable.add(0, xml);
				result = xml;
				break;
			}
			case 6: { // undefined
				return Undefined.INSTANCE;
			}
			case 7: { // reference
				return readReference(in, referenceTable).resolve();
			}
			case 8: { // ECMA array
				final Map mixedObject = new HashMap(16); // note: create early
				referenceTable.add(0, mixedObject);
				result = readMap(in, mixedObject, referenceTable, typeHandler);
				break;
			}
			case 11: { // date
				result = readDate(in);
				break;
			}
			case 12: { // long string
				result = readUtfString(in, true);
				break;
			}
			case 10: { // strict array
				final List strictArray = new ArrayList(16); // note: create early
				referenceTable.add(0, strictArray);
				result = readList(in, strictArray, referenceTable, typeHandler);
				break;
			}
			case 14: { // record set
				final ClassObject recordSet = new ClassObject(RecordSet.RECORD_SET);
				final int index = referenceTable.add(0, recordSet);
				readRecordSetBody(in, recordSet, referenceTable, typeHandler);
				result = (typeHandler == null) ? recordSet : typeHandler.decode(recordSet);
				referenceTable.replace(0, index, result);
				break;
			}
			case 16: { // typed object
				final ClassObject typedObject = new ClassObject();
				final int index = referenceTable.add(0, typedObject);
				readTypedObjectBody(in, typedObject, referenceTable, typeHandler);
				result = (typeHandler == null) ? typedObject : typeHandler.decode(typedObject);
				referenceTable.replace(0, index, result);
				break;
			}
			default: {
				result = new UnknownType(dataType);
				break;
			}
		}

		return result;
	}

	/**
	 * Reads boolean from input's start and returns its boolean representation.
	 * Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @return boolean representation
	 * @throws IOException
	 */
	public static Boolean readBoolean(final InputStream in) throws IOException {
		return ((in.read() == 1) ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Reads number from input's start and returns its number representation.
	 * Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @return number representation
	 * @throws IOException
	 */
	public static Number readNumber(final InputStream in) throws IOException {
		final double d = Double.longBitsToDouble(AmfPrimitives.readLong(in));
		if (d == Math.round(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
			return (int) d;
		}
		return d;
	}

	/**
	 * Reads date from input's start and returns its date representation.
	 * Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @return date representation
	 * @throws IOException
	 */
	public static Date readDate(final InputStream in) throws IOException {
		final long dateMillis = (long) (Double.longBitsToDouble(AmfPrimitives.readLong(in)));
		in.skip(2);
		return new Date(dateMillis);
	}

	/**
	 * Reads UTF-8 string from input's start and returns its string
	 * representation. Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @return string representation
	 * @throws IOException
	 */
	public static String readString(final InputStream in) throws IOException {
		return readUtfString(in, false);
	}

	/**
	 * Reads UTF-8 string from input's start and returns its string
	 * representation. Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @param isLong
	 *            string content length represented with 2 bytes (when
	 *            {@code false}) or 4 bytes (when {@code true})
	 * @return string representation
	 * @throws IOException
	 */
	public static String readUtfString(final InputStream in, final boolean isLong)
			throws IOException {
		final int length = (isLong ? AmfPrimitives.readU32(in) : (in.read() << 8)
				+ (in.read() << 0));
		try {
			return (length == 0) ? "" : AmfPrimitives.readString(in, length);
		} catch (final Exception e) {
			return "";
		}
	}

	/**
	 * Reads list from input's start and returns its list representation.
	 * Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @param list
	 * @param typeHandler
	 * @param referenceTable
	 * @return list representation
	 * @throws IOException
	 */
	public static List readList(final InputStream in, final List list,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		final int count = AmfPrimitives.readU32(in);
		for (int i = 0; i < count; i++) {
			list.add(readValue(in, referenceTable, typeHandler));
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public static Map readMap(final InputStream in, final Map map,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		AmfPrimitives.readU32(in); // skip length
		return readObjectProperties(in, map, referenceTable, typeHandler);
	}

	/**
	 * Reads object from input's start and returns its map representation.
	 * Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @param map
	 * @param typeHandler
	 * @param referenceTable
	 * @return object's properties
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public static Map readObjectProperties(final InputStream in, final Map map,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		String prop_name;
		while ((prop_name = readString(in)).length() != 0) {
			map.put(prop_name, readValue(in, referenceTable, typeHandler));
		}
		in.read(); // skip END_OBJECT data type marker
		return map;
	}

	public static ClassObject readRecordSetBody(final InputStream in, final ClassObject recordSet,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		recordSet.properties = readObjectProperties(in, new HashMap(), referenceTable, typeHandler);
		return recordSet;
	}

	/**
	 * Reads typed object from input's start and returns its class name and map
	 * representation. Advances this input to the position after the bytes
	 * read.
	 * 
	 * @param in
	 * @param typedObject
	 * @param typeHandler
	 * @param referenceTable
	 * @return typed object
	 * @throws IOException
	 */
	public static ClassObject readTypedObjectBody(final InputStream in, final ClassObject typedObject,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		typedObject.className = readString(in); // class name
		readObjectProperties(in, typedObject.properties, referenceTable, typeHandler);
		return typedObject;
	}

	public static Reference readReference(final InputStream in, final ReferenceTable referenceTable)
			throws IOException {
		return new Reference(AmfPrimitives.readU16(in), referenceTable);
	}

}
