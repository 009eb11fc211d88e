package com.quanoria.app.uv.downloader.support.registry;

/**
 * <tt>IndexMap</tt> abstracts different types of collections mapping
 * objects to indexes.
 * <p>
 * Instances of this interface are put into a {@link ChunkRegistry}
 * which is then used as a reference table.
 */
public interface IndexMap {

    /**
     * Clears the map.
     */
    void clear();

    /**
     * Retrieves the mapped object.
     * 
     * @param index a specific index
     * @return      a mapped object
     */
    Object get(int index);

    /**
     * Finds the index of a specific object.
     * 
     * @param o an object to find index of
     * @return  object's index or -1 if not found
     */
    int indexOf(Object o);

    /**
     * Adds a new object to the map.
     * 
     * @param o an object to add
     * @return  the index where the object was stored or -1
     */
    int add(Object o);

    /**
     * Maps an object to a specific index.
     * 
     * @param index a specific index
     * @param o     an object to map to
     * @return      the index where the object was stored or -1
     */
    int put(int index, Object o);

}
