package com.quanoria.app.uv.downloader.support.crypto;

/**
 * Provides utility methods to copy and convert arrays.
 */
public final class ArrayUtils {

   /**
    * Creates a new array of <code>byte</code>s, whose components are
    * initialised to the values of the corresponding components in
    * <code>source</code>.
    *
    * @param source  the source
    * @return newly created array
    * @throws NullPointerException  iff <code>source</code> is <code>null</code>
    */
   public static byte[] copyBytes(byte[] source) {
      // Element-by-element copy. The result has the source's length, and an empty source gives an
      // empty array.
      byte[] b = new byte[source.length];

      for (int i = 0; i < b.length; ++i)
         b[i] = source[i];

      return b;
   }

   /**
    * Creates a new array of <code>int</code>s, whose components are
    * initialised to the values of the corresponding components in
    * <code>source</code>.
    *
    * @param source  the source
    * @return newly created array
    * @throws NullPointerException  iff <code>source</code> is <code>null</code>
    */
   public static int[] copyInts(int[] source) {
      // Used by Sha256's copy constructor so each copy owns its state array.
      int[] i = new int[source.length];

      for (int j = 0; j < i.length; ++j)
         i[j] = source[j];

      return i;
   }

   /**
    * Creates a new array of <code>long</code>s, whose components are
    * initialised to the values of the corresponding components in
    * <code>source</code>.
    *
    * @param source  the source
    * @return newly created array
    * @throws NullPointerException  iff <code>source</code> is <code>null</code>
    */
   public static long[] copyLongs(long[] source) {
      // Same rules as copyBytes: equal length, independent array.
      long[] l = new long[source.length];

      for (int i = 0; i < l.length; ++i) {
         l[i] = source[i];
      }

      return l;
   }

   /**
    * Converts an array of <code>int</code>s to an array of <code>byte</code>s
    * in big-endian format.
    *
    * @param ints  the array of <code>int</code>s to convert
    * @return an equivalent array of <code>byte</code>s
    */
   public static byte[] intsToBytesBE(int[] ints) {
      // Four bytes per int: 8 ints become 32 bytes, which is how Sha256 yields its 32-byte hash.
      byte[] bytes = new byte[ints.length * (Integer.SIZE / Byte.SIZE)];

      for (int i = 0; i < ints.length; ++i) {
         int j = i * 4;

         // Most significant byte first: 0x01020304 becomes 01 02 03 04. The byte cast keeps only
         // the low 8 bits of each shift.
         bytes[j++] = (byte)(ints[i] >>> 24);
         bytes[j++] = (byte)(ints[i] >>> 16);
         bytes[j++] = (byte)(ints[i] >>>  8);
         bytes[j  ] = (byte)(ints[i] >>>  0);
      }

      return bytes;
   }

   /**
    * Converts an array of <code>long</code>s to an array of <code>byte</code>s
    * in big-endian format.
    *
    * @param longs  the array of <code>long</code>s to convert
    * @return an equivalent array of <code>byte</code>s
    */
   public static byte[] longsToBytesBE(long[] longs) {
      // Eight bytes per long, most significant first; 2 longs give 16 bytes.
      byte[] bytes = new byte[longs.length * (Long.SIZE / Byte.SIZE)];

      for (int i = 0; i < longs.length; ++i) {
         int j = i * (Long.SIZE / Byte.SIZE);

         bytes[j++] = (byte)(longs[i] >>> 56);
         bytes[j++] = (byte)(longs[i] >>> 48);
         bytes[j++] = (byte)(longs[i] >>> 40);
         bytes[j++] = (byte)(longs[i] >>> 32);
         bytes[j++] = (byte)(longs[i] >>> 24);
         bytes[j++] = (byte)(longs[i] >>> 16);
         bytes[j++] = (byte)(longs[i] >>>  8);
         bytes[j  ] = (byte)(longs[i] >>>  0);
      }

      return bytes;
   }

   /**
    * Converts an array of <code>int</code>s to an array of <code>byte</code>s
    * in little-endian format.
    *
    * @param ints  the array of <code>int</code>s to convert
    * @return an equivalent array of <code>byte</code>s
    */
   public static byte[] intsToBytesLE(int[] ints) {
      byte[] bytes = new byte[ints.length * (Integer.SIZE / Byte.SIZE)];

      for (int i = 0; i < ints.length; ++i) {
         int j = i * 4;

         // Least significant byte first: 0x01020304 becomes 04 03 02 01.
         bytes[j++] = (byte)(ints[i] >>>  0);
         bytes[j++] = (byte)(ints[i] >>>  8);
         bytes[j++] = (byte)(ints[i] >>> 16);
         bytes[j  ] = (byte)(ints[i] >>> 24);
      }

      return bytes;
   }

   /*
    * To discourage creation of instances of this class.
    */
   private ArrayUtils() {}
}
