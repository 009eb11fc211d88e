package com.quanoria.app.uv.downloader.support.crypto;

import com.quanoria.app.uv.downloader.support.s.HashAlgorithm;

/**
 * HMAC over a {@link HashAlgorithm}.
 */
public final class Hmac extends DigestAdapter {

   private static final byte IPAD = 0x36;
   private static final byte OPAD = 0x5c;

   /**
    * Bytes per hash block. Keys are hashed or zero-padded to exactly this length.
    */
   private int blockSize = 64;

   /*
    * The inner digest is taken from the adapted digest after the inner pad;
    * the outer digest is a clone fed with the outer pad.
    */
   private HashAlgorithm innerDigest = null; // initialised by onData(Object)
   private HashAlgorithm outerDigest = null; // initialised by onData(Object)

   /**
    * Constructs a new <code>Hmac</code>.
    *
    * @param digest     the hash function for this algorithm
    * @param blockSize  the block size of the specified hash function in bytes
    */
   public Hmac(HashAlgorithm digest, int blockSize) {
      super("Hmac" + digest.getName(), digest);

      this.blockSize = blockSize;
      // Both stay null until onData runs, and digest() refuses to run before then.
      this.innerDigest = this.outerDigest = null;
   }

   /**
    * Constructs a new <code>Hmac</code> with a block size of 64 bytes.
    *
    * @param digest  the hash function for this algorithm
    */
   public Hmac(HashAlgorithm digest) {
      this(digest, 64);
   }

   /**
    * Uses <code>key</code> to initialise the MAC algorithm. The encoding of
    * the data is algorithm-dependant.
    *
    * @param key  the key
    */
   public void onData(Object key) {
      // A null key leaves the previous key state, or none, in place.
      if (key == null)
         return;

      byte[] k = (byte[]) key;

      // Keys longer than a block are hashed first. With SHA-256 a 100-byte key becomes 32 bytes
      // and is then zero-padded to 64.
      if (k.length > blockSize) {
         getDigest().reset();
         getDigest().updateBytes(k, 0, k.length);
         k = getDigest().digest();
      }

      if (k.length < blockSize) {
         byte[] pad = new byte[blockSize];
         System.arraycopy(k, 0, pad, 0, Math.min(k.length, blockSize));
         k = pad;
      }

      getDigest().reset();
      // Cloned from the freshly reset digest, so the outer hash starts empty and receives only the
      // outer pad.
      this.outerDigest = getDigest().clone();

      for (int i = 0; i < blockSize; ++i) {
         // The inner pad goes into the adapted digest, so later updateBytes calls continue the
         // inner hash.
         getDigest().updateByte((byte) (k[i] ^ IPAD));
         outerDigest.updateByte((byte) (k[i] ^ OPAD));
      }

      // This snapshot marks that a key was set and restores the inner-pad state after each digest().
      this.innerDigest = getDigest().clone();
   }

   /**
    * Starts a new message: the inner digest goes back to its keyed inner-pad state, or is simply
    * reset while no key is set.
    */
   public void reset() {
      if (this.innerDigest == null)
         super.reset();
      else
         setDigest(innerDigest.clone());
   }

   /**
    * Finalises the MAC operation, session included, and returns a
    * message digest.
    *
    * @return a message digest
    */
   public byte[] digest() {
      if (this.innerDigest == null)
         throw new IllegalStateException("HMAC not initialised");

      byte[] digest = getDigest().digest(); // finalise the inner digest
      // The outer hash starts from the outer-pad state saved by onData.
      setDigest(outerDigest.clone()); // init outer digest

      // getLength() is the hash length given to the constructor, for example 32 for SHA-256, so
      // the whole inner result is fed in.
      getDigest().updateBytes(digest, 0, getLength()); // update outer digest

      byte[] result = getDigest().digest(); // will NOT call this.onData(Object)
      setDigest(innerDigest.clone()); // ready the inner digest for the next MAC
      return result;
   }
}
