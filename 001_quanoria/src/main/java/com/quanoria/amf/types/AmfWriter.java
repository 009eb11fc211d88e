package com.quanoria.amf.types;

import com.quanoria.amf.AmfValueWriter;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Writes arbitrary object into AMF stream.
 * 
 * @see #writeValue(DataOutput, Object, ReferenceTable, ClassMapper)
 */
public final class AmfWriter {

	/**
	 * Default constructor.
	 */
	private AmfWriter() {
		// no op
	}

	/**
	 * Writes arbitrary object into AMF stream.
	 * 
	 * @param out
	 * @param value
	 * @param typeHandler
	 * @param referenceTable
	 * @return always {@code true}
	 * @throws IOException
	 */
	public static boolean writeValue(final DataOutput out, final Object value,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {

		return writeTypedValue(out, value, true, referenceTable, typeHandler);
	}

	/**
	 * Writes arbitrary object into AMF stream. Values of unsupported types are
	 * skipped when no {@code typeHandler} is given.
	 * 
	 * @param out
	 * @param value
	 * @param typeHandler
	 * @param writeType
	 *            whether to write the data type marker
	 * @return always {@code true}
	 * @throws IOException
	 */
	public static boolean writeTypedValue(final DataOutput out, final Object value,
			final boolean writeType, final ReferenceTable referenceTable,
			final ClassMapper typeHandler) throws IOException {

		if (value == null) {
			if (writeType) {
				out.write(5); // null
			}
			return true;
		}

		if (value instanceof Boolean) {
			if (writeType) {
				out.write(1); // boolean
			}
			writeBoolean(out, (Boolean) value);
		} else if (value instanceof Number) {
			if (writeType) {
				out.write(0); // number
			}
			writeNumber(out, (Number) value);
		} else if (value instanceof String) {
			final String a = (String) value;
			if (AmfPrimitives.encodedLength(a) > 65535) {
				if (writeType) {
					out.write(12); // long string
				}
				writeLongString(out, a);
			} else {
				if (writeType) {
					out.write(2); // string
				}
				writeUtf(out, a);
			}
		} else if (value instanceof Date) {
			if (writeType) {
				out.write(11); // date
			}
			writeDate(out, ((Date) value).getTime(), (short) 0);
		} else if (value instanceof Undefined) {
			if (writeType) {
				out.write(6); // undefined
			}
		} else if (value instanceof Reference) {
			if (writeType) {
				out.write(7); // reference
			}
			writeReference(out, (Reference) value);
		} else {
			final int referenceIndex = referenceTable == null ? -1 : referenceTable.indexOf(4, value);
			if (referenceIndex >= 0) {
				if (writeType) {
					out.write(7); // reference
				}
				writeReference(out, new Reference(referenceIndex));
			} else {
				if (referenceTable != null) {
					referenceTable.add(4, value);
				}
				if (value instanceof Collection) {
					if (writeType) {
						out.write(10); // strict array
					}
					writeCollection(out, (Collection) value, referenceTable, typeHandler);
				} else if (value instanceof Map) {
					if (writeType) {
						out.write(3); // object
					}
					writeObjectProperties(out, (Map) value, referenceTable, typeHandler);
				} else if (value instanceof Object[]) {
					if (writeType) {
						out.write(10); // strict array
					}
					writeArray(out, (Object[]) value, referenceTable, typeHandler);
				} else if (value instanceof ClassObject) {
					if (writeType) {
						out.write(16); // typed object
					}
					writeRecordSet(out, (ClassObject) value, referenceTable, typeHandler);
				} else if (value instanceof Document) {
					if (writeType) {
						out.write(15); // XML
					}
					writeXml(out, (Document) value);
				} else if (value instanceof XmlDocument) {
					if (writeType) {
						out.write(15); // XML
					}
					writeUtf(out, ((XmlDocument) value).text);
				} else if (typeHandler != null) {
					ClassObject typedObject = typeHandler.encode(value);
					if (writeType) {
						out.write(16); // typed object
					}
					writeRecordSet(out, typedObject, referenceTable, typeHandler);
					return true;
				}
			}
		}

		return true;
	}

	/**
	 * Writes boolean into AMF stream.
	 * 
	 * @param out
	 * @param a
	 * @throws IOException
	 */
	public static void writeBoolean(final DataOutput out, final Boolean a) throws IOException {
		out.write(a.booleanValue() ? 0x01 : 0x00); // write value
	}

	/**
	 * Writes number into AMF stream.
	 * 
	 * @param out
	 * @param a
	 * @throws IOException
	 */
	public static void writeNumber(final DataOutput out, final Number a) throws IOException {
		out.writeDouble(a.doubleValue());
	}

	/**
	 * Writes date into AMF stream.
	 * 
	 * @param out
	 * @param timestamp
	 * @param timezoneOffset
	 * @throws IOException
	 */
	public static void writeDate(final DataOutput out, final long timestamp,
			final short timezoneOffset) throws IOException {

		out.writeDouble(timestamp);
		out.writeShort(timezoneOffset);
	}

	/**
	 * Writes short UTF-8 encoded string into AMF stream.
	 * 
	 * @param out
	 * @param a
	 * @throws IOException
	 */
	public static void writeUtf(final DataOutput out, final String a) throws IOException {
		out.writeUTF(a);
	}

	/** The same as {@link #writeUtf}. */
	public static void writeString(final DataOutput out, final String a) throws IOException {
		writeUtf(out, a);
	}

	/** The same as {@link #writeUtf}. */
	public static void write(final DataOutput out, final String a) throws IOException {
		writeUtf(out, a);
	}

	/** The same as {@link #writeValue}. */
	public static boolean write(final DataOutput out, final Object value,
			final ReferenceTable referenceTable, final ClassMapper typeHandler) throws IOException {
		return writeValue(out, value, referenceTable, typeHandler);
	}

	/**
	 * Writes long UTF-8 encoded string into AMF stream.
	 * 
	 * @param out
	 * @param a
	 * @throws IOException
	 */
	public static void writeLongString(final DataOutput out, final String a) throws IOException {
		out.writeInt(AmfPrimitives.encodedLength(a));
		AmfPrimitives.writeString(out, a);
	}

	/**
	 * Writes dense array into AMF stream.
	 * 
	 * @param out
	 * @param a
	 * @param typeHandler
	 * @throws IOException
	 */
	public static void writeArray(final DataOutput out, final Object[] a,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {

		out.writeInt(a.length);
		for (final Object element : a) {
			writeValue(out, element, referenceTable, typeHandler);
		}
	}

	/**
	 * Writes collection into AMF stream.
	 * 
	 * @param out
	 * @param a
	 * @param typeHandler
	 * @throws IOException
	 */
	public static void writeCollection(final DataOutput out, final Collection a,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {

		out.writeInt(a.size());
		for (final Object element : a) {
			writeValue(out, element, referenceTable, typeHandler);
		}
	}

	/**
	 * Writes object into AMF stream.
	 * 
	 * @param out
	 * @param map
	 * @param typeHandler
	 * @throws IOException
	 */
	public static void writeObjectProperties(final DataOutput out, final Map map,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {

		Map.Entry entry;
		for (final Iterator it = map.entrySet().iterator(); it.hasNext();) {
			entry = (Map.Entry) it.next();

			writeUtf(out, (String) entry.getKey());
			writeValue(out, entry.getValue(), referenceTable, typeHandler);
		}

		// empty name followed by the object end marker
		out.write(0x00);
		out.write(0x00);
		out.write(9);
	}

	/**
	 * Writes ECMA array into AMF stream.
	 * 
	 * @param out
	 * @param map
	 * @param typeHandler
	 * @throws IOException
	 */
	public static void writeEcmaArray(final DataOutput out, final Map map,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {

		out.write(8); // ECMA array
		Map.Entry entry;
		for (final Iterator it = map.entrySet().iterator(); it.hasNext();) {
			entry = (Map.Entry) it.next();

			writeUtf(out, (String) entry.getKey());
			writeValue(out, entry.getValue(), referenceTable, typeHandler);
		}
		if (map.size() > 0) {
			writeUtf(out, "length");
			writeValue(out, Integer.valueOf(map.size() + 1), referenceTable, typeHandler);
		}

		// empty name followed by the object end marker
		out.write(0x00);
		out.write(0x00);
		out.write(9);
	}

	/**
	 * Writes typed object into AMF stream.
	 * 
	 * @param out
	 * @param typedObject
	 * @param typeHandler
	 * @throws IOException
	 */
	public static void writeRecordSet(final DataOutput out, final ClassObject typedObject,
			final ReferenceTable referenceTable, final ClassMapper typeHandler)
			throws IOException {

		writeUtf(out, typedObject.className);
		writeObjectProperties(out, typedObject.properties, referenceTable, typeHandler);
	}

	/**
	 * Writes reference into AMF stream.
	 * 
	 * @param out
	 * @param reference
	 * @throws IOException
	 */
	public static void writeReference(final DataOutput out, final Reference reference)
			throws IOException {
		out.writeShort(reference.id);
	}

	/**
	 * Writes XML document into AMF stream.
	 * 
	 * @param out
	 * @param xml
	 * @throws IOException
	 */
	public static void writeXml(final DataOutput out, final Document xml) throws IOException {
		writeUtf(out, AmfValueWriter.toXmlText(xml));
	}

}
