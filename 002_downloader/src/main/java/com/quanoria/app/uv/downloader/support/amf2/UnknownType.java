/*
 * Holds an integer type code in a final field and prints it in toString; for example, a code of 13
 * prints as UnknownType [13].
 */
package com.quanoria.app.uv.downloader.support.amf2;

/**
 * Unknown data type.
 */
public final class UnknownType {

	//-------------------------------------------------------------------------
	// Instance variables
	//-------------------------------------------------------------------------

	public final int typeCode;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param typeCode
	 *            data type
	 */
	public UnknownType(final int typeCode) {
		// Stored as given with no range check, so any int, including a negative one, is kept.
		this.typeCode = typeCode;
	}

	//-------------------------------------------------------------------------
	// Overrides Object
	//-------------------------------------------------------------------------

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("UnknownType [");
		builder.append(typeCode);
		builder.append("]");
		return builder.toString();
	}

}
