package com.quanoria.app.uv.downloader.support.registry;

import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;

/**
 * A reference table made of eight index maps, one per data type slot.
 */
public final class ChunkRegistry implements ReferenceTable {

    private static final IndexMap emptyIndexMap = new NullIndexMap();

    private IndexMap[] indexMaps = null;

    /**
     * Constructs a fully functional instance of registry.
     */
    public ChunkRegistry() {
        this(true);
    }

    /**
     * Constructs an instance of registry.
     * <p>
     * All internal maps except the first and the fifth will be empty
     * {@link NullIndexMap}s unless the <tt>activate</tt> is set.
     * 
     * @param activate <tt>false</tt> if the optional underlying maps should not be activated
     */
    public ChunkRegistry(final boolean activate) {

        this.indexMaps = new IndexMap[8];

        this.indexMaps[0] = new ListIndexMap();
        this.indexMaps[1] = activate ? new ListIndexMap() : emptyIndexMap;
        this.indexMaps[2] = activate ? new ListIndexMap() : emptyIndexMap;
        this.indexMaps[3] = activate ? new ListIndexMap() : emptyIndexMap;
        this.indexMaps[4] = new ListIndexMap();
        this.indexMaps[5] = activate ? new ListIndexMap() : emptyIndexMap;
        this.indexMaps[6] = activate ? new IntIndexMap() : emptyIndexMap;
        this.indexMaps[7] = activate ? new NamedIndexMap() : emptyIndexMap;
    }

    @Override
    public void clearAll() {
        for (final IndexMap map : this.indexMaps) {
            map.clear();
        }
    }

    @Override
    public void clear(final int what) {
        this.indexMaps[what].clear();
    }

    @Override
    public Object get(final int what, final int index) {
        return this.indexMaps[what].get(index);
    }

    @Override
    public int indexOf(final int what, final Object o) {
        return this.indexMaps[what].indexOf(o);
    }

    @Override
    public int add(final int what, final Object o) {
        return this.indexMaps[what].add(o);
    }

    @Override
    public int put(final int what, final int index, final Object o) {
        return this.indexMaps[what].put(index, o);
    }

}
