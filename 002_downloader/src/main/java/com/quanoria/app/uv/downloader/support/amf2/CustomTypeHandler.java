package com.quanoria.app.uv.downloader.support.amf2;

import java.io.Externalizable;

/**
 * Encodes and decodes custom types.
 */
public interface CustomTypeHandler {

	/**
	 * Decodes custom type from a typed record.
	 * 
	 * @param typedRecord
	 *            typed record
	 * @return custom type object
	 */
	public Object decode(final Record typedRecord);

	/**
	 * Encodes object as typed object.
	 * 
	 * @param object
	 *            arbitrary object
	 * @return object as typed record
	 */
	public Record encode(final Object object);

	/**
	 * Instantiates externalizable.
	 * 
	 * @param className
	 *            name of the class
	 * @return instantiated externalizable
	 */
	public Externalizable createExternalizable(final String className);

	/**
	 * Gets name of the externalizable.
	 * 
	 * @param externalizable
	 *            the externalizable
	 * @return string name of the externalizable
	 */
	public String externalizableName(final Externalizable externalizable);

}
