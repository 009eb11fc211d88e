package com.quanoria.app.uv.downloader.support.crypto;

import com.quanoria.app.uv.downloader.support.s.HashAlgorithm;
import com.quanoria.app.uv.downloader.support.s.MacAlgorithm;

/**
 * Adapts {@link HashAlgorithm}s for {@link MacAlgorithm}s.
 */
public abstract class DigestAdapter extends MacAlgorithm {

   /**
    * Subclasses may replace this through setDigest. Every update and reset goes to whichever
    * digest is current.
    */
   private HashAlgorithm digest = null;

   /**
    * Constructs a new <code>DigestAdapter</code>.
    *
    * @param name    the MAC algorithm's name
    * @param digest  the hash function for this algorithm
    */
   public DigestAdapter(String name, HashAlgorithm digest) {
      // The MAC length is taken from the hash length, so digest must be non-null here.
      super(name, digest.getLength());
      this.digest = digest;
   }

   /**
    * Uses <code>key</code> to initialise the MAC algorithm. The encoding of
    * the data is algorithm-dependant.
    *
    * @param key  the key
    */
   public void onData(Object key) {
   }

   public void reset() {
      // Resets only the current digest; this class keeps no key state of its own (Hmac, which
      // does, goes back to its keyed state instead).
      digest.reset();
   }

   /**
    * Updates this MAC with <code>b</code>.
    *
    * @param b  the byte
    */
   public void updateByte(byte b) {
      digest.updateByte(b);
   }

   /**
    * Updates the MAC using the specified <code>src</code> array, starting at
    * <code>srcPos</code> inclusive, for <code>length</code> bytes.
    *
    * @param src     the source
    * @param srcPos  the start position
    * @param length  the number of bytes
    */
   public void updateBytes(byte[] src, int srcPos, int length) {
      digest.updateBytes(src, srcPos, length);
   }

   protected final HashAlgorithm getDigest() {
      return digest;
   }

   /**
    * Lets a subclass swap the digest mid-computation, as Hmac does when it moves on to the outer
    * hash.
    */
   protected final void setDigest(HashAlgorithm digest) {
      this.digest = digest;
   }
}
