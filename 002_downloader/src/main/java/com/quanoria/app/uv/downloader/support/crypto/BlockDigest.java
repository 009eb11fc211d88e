package com.quanoria.app.uv.downloader.support.crypto;

import com.quanoria.app.uv.downloader.support.s.HashAlgorithm;

/**
 * Processes buffered input of a block-based message digest algorithm.
 */
public abstract class BlockDigest extends HashAlgorithm {

   /**
    * Number of bytes processed.
    */
   private long byteCount = 0L;

   /**
    * Buffered message data.
    */
   private byte buffer[] = null;

   /**
    * Constructs a new <code>BlockDigest</code>.
    *
    * @param mda     the message digest algorithm's name
    * @param length  the message digest length
    */
   protected BlockDigest(String mda, int length) {
      super(mda, length);
      // Called from the constructor before subclass fields are set, so blockSize() must not depend
      // on instance state. Sha256 returns a constant.
      this.buffer = new byte[blockSize()];
   }

   /**
    * Constructs a new <code>BlockDigest</code>, initialised by copying
    * <code>blockDigest</code>.
    *
    * @param blockDigest  the <code>BlockDigest</code> to copy
    */
   protected BlockDigest(BlockDigest blockDigest) {
      super(blockDigest.getName(), blockDigest.getLength());
      // Copies the buffer so partial-block data is not shared with the source.
      this.buffer = ArrayUtils.copyBytes(blockDigest.buffer);
      this.byteCount = blockDigest.byteCount;
   }

   /**
    * Resets the message digest.
    */
   public void reset() {
      this.byteCount = 0L;

      for (int i = 0; i < this.buffer.length; ++i)
         this.buffer[i] = 0;
   }

   /**
    * Updates the message digest using the specified byte.
    *
    * @param b  the byte
    */
   public void updateByte(byte b) {
      final int blockSize = blockSize();

      // byteCount modulo the block size is the buffer's fill level. A full buffer is processed,
      // then overwritten from offset 0.
      int byteOffset = (int) (byteCount % blockSize);
      ++byteCount;

      buffer[byteOffset] = b;

      if (byteOffset == blockSize - 1)
         processBlock(buffer, 0);
   }

   /**
    * Updates the message digest using the <code>length</code> bytes in
    * <code>src</code>, starting at <code>srcPos</code> inclusive.
    *
    * @param src     the source
    * @param srcPos  the start position
    * @param length  the number of bytes
    */
   public void updateBytes(byte[] src, int srcPos, int length) {
      final int blockSize = blockSize();

      int byteOffset = (int) (byteCount % blockSize);
      // The count is advanced before any block is processed, so processBlock must not rely on it
      // mid-update.
      byteCount += length;

      // Bytes still needed to complete the buffered block.
      int without = blockSize - byteOffset;
      int i = 0;

      if (length >= without) {
         System.arraycopy(src, srcPos, buffer, byteOffset, without);
         processBlock(buffer, 0);

         // Whole blocks are hashed straight from src without copying. With 64-byte blocks, 10
         // bytes buffered and length 200: 54 bytes complete the buffer, blocks at 54 and 118 come
         // from src, and the last 18 bytes are buffered.
         for (i = without; i + (blockSize - 1) < length; i += blockSize)
            processBlock(src, srcPos + i);

         byteOffset = 0;
      }

      // Also covers input too short to fill the buffer: the bytes are appended at the current
      // offset.
      if (i < length)
         System.arraycopy(src, srcPos + i, buffer, byteOffset, length - i);
   }

   /**
    * Performs final digest operation which includes padding. This method
    * resets the digest. It returns the message digest value as a byte array.
    *
    * @return a hash
    */
   public byte[] digest() {
      byte[] padding = createPadding();
      // Padding brings the count to a whole number of blocks, so the final block is processed and
      // the buffer is empty before the state is read.
      updateBytes(padding, 0, padding.length);

      // The state is read before reset() discards it. Afterwards the instance is ready for a new
      // message.
      byte[] digest = encodeState();

      reset();

      return digest;
   }

   /**
    * Returns the number of bytes processed.
    *
    * @return the number of bytes processed.
    */
   protected final long getByteCount() {
      return byteCount;
   }

   /**
    * Returns block size in bytes.
    *
    * @return block size in bytes
    */
   protected abstract int blockSize();

   /**
    * Returns the state of the message digest encoded as a byte array.
    *
    * @return state of this message digest
    */
   protected abstract byte[] encodeState();

   /**
    * Creates the padding for the bytes processed so far.
    *
    * @return padding.
    */
   protected abstract byte[] createPadding();

   /**
    * Calculates the hash of block in <code>buffer</code> at offset
    * <code>start</code>.
    *
    * @param buffer  the buffer
    * @param start   the start position
    */
   protected abstract void processBlock(byte[] buffer, int start);
}
