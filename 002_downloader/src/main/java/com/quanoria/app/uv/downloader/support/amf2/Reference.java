package com.quanoria.app.uv.downloader.support.amf2;

/**
 * AMF data reference. This class exists to distinct actual data or references
 * of a complex object.
 */
public final class Reference {

	//-------------------------------------------------------------------------
	// Instance variables
	//-------------------------------------------------------------------------

	public final int ownerIndex;
	public final int index;

	private final ReferenceTable table;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param ownerIndex
	 *            outer table index
	 * @param index
	 *            index in the table
	 * @param table
	 *            reference table to resolve index into actual value
	 */
	public Reference(final int ownerIndex, final int index, final ReferenceTable table) {
		this.ownerIndex = ownerIndex;
		this.index = index;
		this.table = table;
	}

	/**
	 * Constructor.
	 * 
	 * @param index
	 *            index in the table
	 * @param table
	 *            reference table to resolve index into actual value
	 */
	public Reference(final int index, final ReferenceTable table) {
		this(0, index, table);
	}

	/**
	 * Constructor.
	 * 
	 * @param index
	 *            index in the table
	 */
	public Reference(final int index) {
		this(index, null);
	}

	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------

	/**
	 * Resolves this reference. Return actual value of a complex object.
	 * 
	 * @return actual value of a complex object
	 */
	public Object resolve() {
		return (table == null) ? "" : table.get(ownerIndex, index);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Reference [");
		builder.append(index);
		builder.append("]");
		return builder.toString();
	}

}
