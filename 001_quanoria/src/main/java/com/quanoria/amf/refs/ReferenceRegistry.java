/*
 * Holds eight ReferenceTable instances, addressed by table number 0 to 7, and forwards each call
 * to the chosen table; a number outside that range throws ArrayIndexOutOfBoundsException. Tables 0
 * and 4 are always chunked tables. The others become real tables only when complex objects are
 * tracked, and otherwise share one no-op table that stores nothing and reports -1 or null.
 * replace, reset and resolve are aliases for put, clearTable and get.
 */
package com.quanoria.amf.refs;

/**
 * Registry of reference tables, indexed by table number.
 */
public final class ReferenceRegistry implements com.quanoria.amf.types.ReferenceTable {
  /**
   * Shared by every registry and every untracked slot, which works because it keeps no state.
   */
  private static final ReferenceTable NULL_TABLE = new NullReferenceTable();

  private ReferenceTable[] tables = null;

  /**
   * Constructor.
   */
  public ReferenceRegistry() {
    this( true );
  }

  /**
   * Constructor.
   * 
   * @param trackComplexObjects
   *          if true, references will be made from complex objects
   */
  public ReferenceRegistry( final boolean trackComplexObjects ) {
    this.tables     = new ReferenceTable[8];

    this.tables[0]  = new ChunkedReferenceTable();
    this.tables[1]  = trackComplexObjects ? new ChunkedReferenceTable() : NULL_TABLE;
    this.tables[2]  = trackComplexObjects ? new ChunkedReferenceTable() : NULL_TABLE;
    this.tables[3]  = trackComplexObjects ? new ChunkedReferenceTable() : NULL_TABLE;
    this.tables[4]  = new ChunkedReferenceTable();
    this.tables[5]  = trackComplexObjects ? new ChunkedReferenceTable() : NULL_TABLE;
    this.tables[6]  = trackComplexObjects ? new ObjectIndex()           : NULL_TABLE;
    // Table 6 matches values by equals through ObjectIndex, and table 7 matches ClassObject values
    // by class name, unlike the identity-matched chunked tables.
    this.tables[7]  = trackComplexObjects ? new TypedObjectTable()      : NULL_TABLE;
  }

  /**
   * Clear all reference stores.
   */
  public void clear() {
    for ( ReferenceTable table : this.tables ) {
      table.clear();
    }
  }

  /**
   * Clear reference store.
   * 
   * @param table
   *          table number
   */
  public void clearTable( final int table ) {
    this.tables[table].clear();
  }

  public int indexOf( final int table, final Object value ) {
    return this.tables[table].indexOf( value );
  }

  public Object get( final int table, final int index ) {
    return this.tables[table].get( index );
  }

  public int put( final int table, final int index, final Object value ) {
    return this.tables[table].put( index, value );
  }

  public int add( final int table, final Object value ) {
    return this.tables[table].add( value );
  }

  public void replace( final int table, final int index, final Object value ) {
    put( table, index, value );
  }

  public void reset( final int table ) {
    clearTable( table );
  }

  public Object resolve( final int table, final int index ) {
    return get( table, index );
  }
}
