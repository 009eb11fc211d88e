package com.quanoria.app.uv.downloader.support.amf2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecordSet object type.
 */
public final class RecordSet implements Serializable {

	//-------------------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------------------

	private static final long serialVersionUID = 1L;

	//-------------------------------------------------------------------------
	// Static variables
	//-------------------------------------------------------------------------

	public static final String RECORD_SET_TYPE = "RecordSet";
	public static final String SERVER_INFO = "serverInfo";
	public static final String ID = "id";
	public static final String TOTAL_COUNT = "totalCount";
	public static final String INITIAL_DATA = "initialData";
	public static final String ROWS = "rows";
	public static final String CURSOR = "cursor";
	public static final String SERVICE_NAME = "serviceName";
	public static final String COLUMN_NAMES = "columnNames";
	public static final String VERSION = "version";

	//-------------------------------------------------------------------------
	// Instance variables
	//-------------------------------------------------------------------------

	private String serviceName = null;
	private Object id = null;
	private int version = 0;
	private List columnNames = null;
	private int totalCount = 0;
	private int cursor = 0;
	private List initialData = null;

	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------

	/**
	 * Populates record set with server info.
	 * 
	 * @param record_set
	 *            record set
	 * @param server_info
	 *            server info
	 * @return populated record set
	 */
	@SuppressWarnings("unchecked")
	public static RecordSet populateFromServerInfo(final RecordSet record_set,
			final Map server_info) {
		Object info = server_info.get(SERVER_INFO);
		if (info != null && (info instanceof Map)) {
			Map server_info_map = ((Map) info);
			record_set.setServiceName((String) server_info_map.get(SERVICE_NAME));
			record_set.setId(server_info_map.get(ID));
			record_set.setVersion(((Integer) server_info_map.get(VERSION)).intValue());
			record_set.setColumnNames((List) server_info_map.get(COLUMN_NAMES));
			record_set.setTotalCount(((Integer) server_info_map.get(TOTAL_COUNT)).intValue());
			record_set.setCursor(((Integer) server_info_map.get(CURSOR)).intValue());
			record_set.setInitialData((List) server_info_map.get(INITIAL_DATA));
		}
		return record_set;
	}

	/**
	 * Converts RecordSet object to server info.
	 * 
	 * @param record_set
	 *            record set
	 * @return server info
	 */
	public static Map toServerInfo(final RecordSet record_set) {
		final Map result = new HashMap();
		{
			final Map server_info = new HashMap();
			{
				server_info.put(SERVICE_NAME, record_set.getServiceName());
				server_info.put(ID, record_set.getId());
				server_info.put(VERSION, Integer.valueOf(record_set.getVersion()));
				server_info.put(COLUMN_NAMES, record_set.getColumnNames());
				server_info.put(TOTAL_COUNT, Integer.valueOf(record_set.getTotalCount()));
				server_info.put(CURSOR, Integer.valueOf(record_set.getCursor()));
				server_info.put(INITIAL_DATA, record_set.getInitialData());
			}
			result.put(SERVER_INFO, server_info);
		}
		return result;
	}

	/**
	 * Converts server info map to typed record.
	 * 
	 * @param record_set
	 *            record set
	 * @return server info as typed record
	 */
	public static Record toTypedObject(final RecordSet record_set) {
		return new Record(RECORD_SET_TYPE, toServerInfo(record_set));
	}

	/**
	 * Gets column names.
	 * 
	 * @return column names
	 */
	public final List getColumnNames() {
		return columnNames;
	}

	/**
	 * Sets column names.
	 * 
	 * @param columnNames
	 *            column names
	 */
	public final void setColumnNames(final List columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * Gets cursor.
	 * 
	 * @return cursor
	 */
	public final int getCursor() {
		return cursor;
	}

	/**
	 * Sets cursor.
	 * 
	 * @param cursor
	 *            cursor
	 */
	public final void setCursor(final int cursor) {
		this.cursor = cursor;
	}

	/**
	 * Gets initial data.
	 * 
	 * @return initial data
	 */
	public final List getInitialData() {
		return initialData;
	}

	/**
	 * Sets initial data.
	 * 
	 * @param initialData
	 *            initial data
	 */
	public final void setInitialData(final List initialData) {
		this.initialData = initialData;
	}

	/**
	 * Gets id.
	 * 
	 * @return id
	 */
	public final Object getId() {
		return id;
	}

	/**
	 * Sets id.
	 * 
	 * @param id
	 *            id
	 */
	public final void setId(final Object id) {
		this.id = id;
	}

	/**
	 * Gets service name.
	 * 
	 * @return service name
	 */
	public final String getServiceName() {
		return serviceName;
	}

	/**
	 * Sets service name.
	 * 
	 * @param serviceName
	 *            service name
	 */
	public final void setServiceName(final String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Gets total count of rows.
	 * 
	 * @return total count of rows
	 */
	public final int getTotalCount() {
		return totalCount;
	}

	/**
	 * Sets total count of rows.
	 * 
	 * @param totalCount
	 *            total count of rows
	 */
	public final void setTotalCount(final int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Gets version.
	 * 
	 * @return version
	 */
	public final int getVersion() {
		return version;
	}

	/**
	 * Sets version.
	 * 
	 * @param version
	 *            version
	 */
	public final void setVersion(final int version) {
		this.version = version;
	}

}
