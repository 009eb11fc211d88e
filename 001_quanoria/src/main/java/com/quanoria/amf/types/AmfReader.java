package com.quanoria.amf.types;

import com.quanoria.amf.Amf3Reader;
import com.quanoria.app.uv.downloader.support.amf2.UnknownType;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and parses AMF streams.
 * 
 * @see #readValue(DataInput, ReferenceTable, ClassMapper)
 */
public final class AmfReader {

	/**
	 * Constructor.
	 */
	private AmfReader() {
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
	public static Object readValue(final DataInput in, final ReferenceTable referenceTable,
			final ClassMapper typeHandler) throws IOException {

		return readValue(in, in.readByte(), referenceTable, typeHandler);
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
	public static Object readValue(final DataInput in, final int dataType,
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
				return Amf3Reader.read(in, referenceTable, typeHandler);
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
				final ClassObject recordSet2 = readRecordSetBody(in, recordSet, referenceTable,
						typeHandler);
				result = (typeHandler == null) ? recordSet2 : typeHandler.decode(recordSet2);
				referenceTable.replace(0, index, result);
				break;
			}
			case 16: { // typed object
				final ClassObject typedObject = new ClassObject();
				final int index = referenceTable.add(0, typedObject);
				final ClassObject typedObject2 = readTypedObjectBody(in, typedObject, referenceTable,
						typeHandler);
				result = (typeHandler == null) ? typedObject2 : typeHandler.decode(typedObject2);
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
	public static Boolean readBoolean(final DataInput in) throws IOException {
		return ((in.readByte() == 1) ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Reads number from input's start and returns its number representation.
	 * Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @return number representation
	 * @throws IOException
	 */
	public static Number readNumber(final DataInput in) throws IOException {
		final double d = in.readDouble();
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
	public static Date readDate(final DataInput in) throws IOException {
		final long dateMillis = (long) (in.readDouble());
		in.readShort();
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
	public static String readString(final DataInput in) throws IOException {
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
	public static String readUtfString(final DataInput in, final boolean isLong) throws IOException {
		final int length = (isLong ? in.readInt() : ((in.readByte() & 0xFF) << 8)
				+ ((in.readByte() & 0xFF) << 0));
		try {
			return (length == 0) ? "" : AmfPrimitives.readString(in, length);
		} catch (final Exception e) {
			return "";
		}
	}

	/**
	 * Reads array from input's start, resolves its references and returns its
	 * dense array representation. Advances this input to the position after the
	 * bytes read.
	 * 
	 * @param in
	 * @param typeHandler
	 * @param referenceTable
	 * @return arrays representation
	 * @throws IOException
	 */
	public static Object[] readArray(final DataInput in, final ReferenceTable referenceTable,
			final ClassMapper typeHandler) throws IOException {
		final int count = in.readInt();
		if (count < 0) {
			throw new IOException("Invalid array length: " + count);
		}
		final List elements = new ArrayList(Math.min(count, 16));
		for (int i = 0; i < count; i++) {
			elements.add(readValue(in, referenceTable, typeHandler));
		}
		return elements.toArray();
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
	public static List readList(final DataInput in, final List list,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		final int count = in.readInt();
		for (int i = 0; i < count; i++) {
			list.add(readValue(in, referenceTable, typeHandler));
		}
		return list;
	}

	/**
	 * Reads map from input's start and returns its map representation. Advances
	 * this input to the position after the bytes read.
	 * 
	 * @param in
	 * @param map
	 * @param typeHandler
	 * @param referenceTable
	 * @return map representation
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public static Map readMap(final DataInput in, final Map map,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		in.readInt(); // skip length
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
	public static Map readObjectProperties(final DataInput in, final Map map,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		String prop_name;
		while ((prop_name = readString(in)).length() != 0) {
			map.put(prop_name, readValue(in, referenceTable, typeHandler));
		}
		in.readByte(); // skip END_OBJECT data type marker
		return map;
	}

	/**
	 * Reads record set properties from input's start into {@code recordSet}.
	 * Advances this input to the position after the bytes read.
	 * 
	 * @param in
	 * @param recordSet
	 * @param typeHandler
	 * @param referenceTable
	 * @return record set
	 * @throws IOException
	 */
	public static ClassObject readRecordSetBody(final DataInput in, final ClassObject recordSet,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {
		recordSet.properties = readObjectProperties(in, new HashMap(), referenceTable, typeHandler);
		return recordSet;
	}

	public static ClassObject readTypedObjectBody(final DataInput in, final ClassObject typedObject,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {

		typedObject.className = readString(in);
		readObjectProperties(in, typedObject.properties, referenceTable, typeHandler);
		return typedObject;
	}

	public static Reference readReference(final DataInput in, final ReferenceTable referenceTable)
			throws IOException {

		return new Reference(in.readUnsignedShort(), referenceTable);
	}
}
