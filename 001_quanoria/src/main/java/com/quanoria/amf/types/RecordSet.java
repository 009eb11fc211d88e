package com.quanoria.amf.types;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents recordset object. Provides several static helpers to
 * populate objects, convert them to maps and class objects.
 */
public final class RecordSet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Class name given to objects built by toClassObject.
     */
    public static final String RECORD_SET = "RecordSet";

    /**
     * All the fields below sit in a nested map under this key, both in populate and in toMap.
     */
    public static final String SERVER_INFO = "serverInfo";

    public static final String ID = "id";

    public static final String TOTAL_COUNT = "totalCount";

    public static final String INITIAL_DATA = "initialData";

    public static final String ROWS = "rows";

    public static final String CURSOR = "cursor";

    public static final String SERVICE_NAME = "serviceName";

    public static final String COLUMN_NAMES = "columnNames";

    public static final String VERSION = "version";

    private String serviceName = null;

    private Object id = null;

    private int version = 0;

    private List<String> columnNames = null;

    private int totalCount = 0;

    private int cursor = 0;

    private List<List<Object>> initialData = null;

    /**
     * Populates {@code rs} using data from {@code map} and returns it.
     * 
     * @param rs
     * @param map
     * @return {@code rs}
     */
    public static RecordSet populate(final RecordSet rs, final Map<String, Object> map) {
        // A missing or non-Map serverInfo leaves rs untouched.
        final Object serverInfoObject = map.get(RecordSet.SERVER_INFO);
        // The instanceof test already excludes null.
        if ((serverInfoObject != null) && (serverInfoObject instanceof Map<?, ?>)) {
            final Map<?, ?> serverInfoMap = (Map<?, ?>) serverInfoObject;

            // Plain casts: a value of another type throws ClassCastException, and any setters that
            // already ran stay applied.
            rs.setServiceName((String) serverInfoMap.get(RecordSet.SERVICE_NAME));
            rs.setId(serverInfoMap.get(RecordSet.ID));
            // version, totalCount and cursor must be present Integers. A missing one throws
            // NullPointerException when unboxed.
            rs.setVersion(((Integer) serverInfoMap.get(RecordSet.VERSION)).intValue());
            // Unchecked casts: element types of these lists are not checked here.
            rs.setColumnNames((List<String>) serverInfoMap.get(RecordSet.COLUMN_NAMES));
            rs.setTotalCount(((Integer) serverInfoMap.get(RecordSet.TOTAL_COUNT)).intValue());
            rs.setCursor(((Integer) serverInfoMap.get(RecordSet.CURSOR)).intValue());
            rs.setInitialData((List<List<Object>>) serverInfoMap.get(RecordSet.INITIAL_DATA));
        }

        return rs;
    }

    /**
     * Returns data in {@code rs} as a {@link java.util.Map Map}.
     * 
     * @param rs
     * @return map holding the server info
     */
    public static Map<String, Object> toMap(final RecordSet rs) {
        // Mirrors populate, so populate(new RecordSet(), toMap(rs)) reads the same values back.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put(RecordSet.SERVICE_NAME, rs.getServiceName());
        map.put(RecordSet.ID, rs.getId());
        // Boxed as Integer so that populate's casts succeed.
        map.put(RecordSet.VERSION, Integer.valueOf(rs.getVersion()));
        map.put(RecordSet.COLUMN_NAMES, rs.getColumnNames());
        map.put(RecordSet.TOTAL_COUNT, Integer.valueOf(rs.getTotalCount()));
        map.put(RecordSet.CURSOR, Integer.valueOf(rs.getCursor()));
        // The list is stored as is, not copied.
        map.put(RecordSet.INITIAL_DATA, rs.getInitialData());

        final Map<String, Object> result = new HashMap<String, Object>();
        result.put(RecordSet.SERVER_INFO, map);

        return result;
    }

    /**
     * Returns data in {@code rs} as a {@link ClassObject ClassObject}.
     * 
     * @param rs
     * @return class object named "RecordSet"
     */
    public static ClassObject toClassObject(final RecordSet rs) {
        // ClassObject copies the top-level map. The nested serverInfo map is shared.
        return new ClassObject(RecordSet.RECORD_SET, toMap(rs));
    }

    /**
     * Constructs new instance of RecordSet.
     */
    public RecordSet() {
        super();
    }

    /**
     * Getter for property 'columnNames'.
     * 
     * @return Value for property 'columnNames'.
     */
    public final List<String> getColumnNames() {
        return this.columnNames;
    }

    /**
     * Setter for property 'columnNames'.
     * 
     * @param columnNames Value to set for property 'columnNames'.
     */
    public final void setColumnNames(final List<String> columnNames) {
        // The list is kept by reference, so later changes by the caller show here.
        this.columnNames = columnNames;
    }

    /**
     * Getter for property 'cursor'.
     * 
     * @return Value for property 'cursor'.
     */
    public final int getCursor() {
        return this.cursor;
    }

    /**
     * Setter for property 'cursor'.
     * 
     * @param cursor Value to set for property 'cursor'.
     */
    public final void setCursor(final int cursor) {
        this.cursor = cursor;
    }

    /**
     * Getter for property 'initialData'.
     * 
     * @return Value for property 'initialData'.
     */
    public final List<List<Object>> getInitialData() {
        return this.initialData;
    }

    /**
     * Setter for property 'initialData'.
     * 
     * @param initialData Value to set for property 'initialData'.
     */
    public final void setInitialData(final List<List<Object>> initialData) {
        // The list is kept by reference, so later changes by the caller show here.
        this.initialData = initialData;
    }

    /**
     * Getter for property 'id'.
     * 
     * @return Value for property 'id'.
     */
    public final Object getId() {
        return this.id;
    }

    /**
     * Setter for property 'id'.
     * 
     * @param id Value to set for property 'id'.
     */
    public final void setId(final Object id) {
        this.id = id;
    }

    
    /**
     * Getter for property 'serviceName'.
     * 
     * @return Value for property 'serviceName'.
     */
    public final String getServiceName() {
        return this.serviceName;
    }


    /**
     * Setter for property 'serviceName'.
     * 
     * @param serviceName Value to set for property 'serviceName'.
     */
    public final void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Getter for property 'totalCount'.
     * 
     * @return Value for property 'totalCount'.
     */
    public final int getTotalCount() {
        return this.totalCount;
    }


    /**
     * Setter for property 'totalCount'.
     * 
     * @param totalCount Value to set for property 'totalCount'.
     */
    public final void setTotalCount(final int totalCount) {
        this.totalCount = totalCount;
    }


    /**
     * Getter for property 'version'.
     * 
     * @return Value for property 'version'.
     */
    public final int getVersion() {
        return this.version;
    }


    /**
     * Setter for property 'version'.
     * 
     * @param version Value to set for property 'version'.
     */
    public final void setVersion(final int version) {
        this.version = version;
    }
}
