/*
 * Computes SHA-256 on top of BlockDigest. The base class buffers input and calls processBlock once
 * for each full 64-byte block, which runs compress over the eight-int state. When digest() is
 * called, the base class appends the bytes from createPadding, reads the state through encodeState
 * as 32 big-endian bytes, and resets. The copy constructor duplicates the buffer, byte count and
 * state, so a clone such as Hmac makes can go on hashing independently of the original.
 */
package com.quanoria.app.uv.downloader.support.crypto;

import com.quanoria.app.uv.downloader.support.s.HashAlgorithm;

/**
 * SHA-256.
 */
public final class Sha256 extends BlockDigest {

   /**
    * Number of bytes required to form a block; i.e. 512 bits / 8 bits per
    * byte.
    */
   public static final int BLOCK_SIZE = 512 / Byte.SIZE;

   /**
    * State. 256 bits / 32 bits per int.
    */
   private int[] hashState = null;

   /**
    * Message schedule.
    */
   private int[] schedule = new int[64];

   /**
    * Round constants.
    */
   private static final int[] ROUND_CONSTANTS = {1116352408, 1899447441, -1245643825, -373957723, 961987163,
      1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090,
      -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692,
      1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993,
      338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259,
      -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734,
      506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815,
      -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998};

   /**
    * Constructs a new <code>Sha256</code>.
    */
   public Sha256() {
      super("sha-256", 32);

      // Needed because hashState starts null; the base constructor only allocates the buffer, and
      // reset installs the starting state.
      reset();
   }

   /**
    * Constructs a new <code>Sha256</code> by copying <code>sha256</code>.
    *
    * @param sha256  the SHA-256 to copy
    */
   public Sha256(Sha256 sha256) {
      super(sha256);

      // The copy needs its own state array because compress adds into hashState in place, so a
      // shared array would let one instance change the other.
      this.hashState = ArrayUtils.copyInts(sha256.hashState);
   }

   public HashAlgorithm clone() {
      return new Sha256(this);
   }

   public void reset() {
      super.reset();

      this.hashState =
         new int[] {
            1779033703,
            -1150833019,
            1013904242,
            -1521486534,
            1359893119,
            -1694144372,
            528734635,
            1541459225
         };
   }

   protected int blockSize() {
      return BLOCK_SIZE;
   }

   protected byte[] encodeState() {
      return ArrayUtils.intsToBytesBE(this.hashState);
   }

   protected byte[] createPadding() {
      int r = (int)(getByteCount() % BLOCK_SIZE);
      
      // Makes the message plus padding end on a block boundary, leaving eight bytes for the
      // length. For example, r = 3 gives padLength 53 and 61 padding bytes, for 64 in total; r =
      // 60 gives 60 and 68 bytes, for 128.
      int padLength = r < 56 ? 56 - r : 120 - r;
      byte[] padding = new byte[padLength + (Long.SIZE / Byte.SIZE)];

      // Only the first byte is set here; the zero bytes after it come from array initialisation.
      padding[0] = (byte)0x80;

      // This is the message length in bits, and the shift wraps modulo 2^64 for very large counts.
      long bits = getByteCount() << 3;
      
      padding[padLength++] = (byte)(bits >>> 56);
      padding[padLength++] = (byte)(bits >>> 48);
      padding[padLength++] = (byte)(bits >>> 40);
      padding[padLength++] = (byte)(bits >>> 32);
      padding[padLength++] = (byte)(bits >>> 24);
      padding[padLength++] = (byte)(bits >>> 16);
      padding[padLength++] = (byte)(bits >>> 8);
      padding[padLength]   = (byte)(bits >>> 0);

      return padding;
   }

   /**
    * The schedule array is reused as scratch space for every block, so instances must not be
    * shared between threads.
    */
   protected void processBlock(byte[] buffer, int offset) {
      this.hashState = compress(hashState, buffer, offset, schedule);
   }

   private static final int[] compress(
      int[] hashState,
      byte[] message,
      int start,
      int[] s)
   {
      int messageOffset = start;

      /*
       * Break message into 16 words:
       */
      for (int t = 0; t < 16; ++t) {
         // The first byte needs no mask because its sign-extended bits are shifted out; the others
         // are masked so sign extension doesn't set high bits.
         s[t] = message[messageOffset++] << 24 |
            (0xFF & message[messageOffset++]) << 16 |
            (0xFF & message[messageOffset++]) << 8 |
            0xFF & message[messageOffset++];
      }

      /*
       * Initialise the remaining 48 words:
       *
       * Include the two lower-case sigma-functions:
       *  σ0(x) := Rot-7 x ⊕ Rot-18 x ⊕ Shift-3 x
       *  σ1(x) := Rot-17 x ⊕ Rot-19 x ⊕ Shift-10 x
       *
       * W[i] := σ1(W[i - 2]) + W[i - 7] + σ0(W[i - 15]) + W[i - 16]
       */
      for (int t = 16; t < 64; ++t) {
         int wi15 = s[t - 15];
         // Each rotate right by n is written as an unsigned shift right by n ORed with a shift
         // left by 32 - n.
         int  s0 = (wi15 >>> 7 | wi15 << 25) ^
            (wi15 >>> 18 | wi15 << 14) ^
            (wi15 >>> 3);

         int wi2 = s[t - 2];
         int  s1 = (wi2 >>> 17 | wi2 << 15) ^
            (wi2 >>> 19 | wi2 << 13) ^
            (wi2 >>> 10);

         // Java int addition wraps modulo 2^32, which gives the word arithmetic here with no
         // masking.
         s[t] = s1 + s[t - 7] + s0 + s[t - 16];
      }

      /*
       * Apply compression function F to buffer:
       */
      int a = hashState[0];
      int b = hashState[1];
      int c = hashState[2];
      int d = hashState[3];
      int e = hashState[4];
      int f = hashState[5];
      int g = hashState[6];
      int h = hashState[7];

      for (int t = 0; t < 64; ++t) {
         int t1 = h +
            ((e >>> 6 | e << 26) ^ (e >>> 11 | e << 21) ^ (e >>> 25 | e << 7)) +
            (e & f ^ ~e & g) + ROUND_CONSTANTS[t] + s[t],
            t2 = ((a >>> 2 | a << 30) ^
            (a >>> 13 | a << 19) ^
            (a >>> 22 | a << 10)) +
            (a & b ^ a & c ^ b & c);

         // The working variables move down one slot per round, taking in t1 and t2 at e and a.
         h = g;
         g = f;
         f = e;
         e = d + t1;
         d = c;
         c = b;
         b = a;
         a = t1 + t2;
      }

      // These additions modify the caller's array, so processBlock's assignment hands back the
      // same object.
      hashState[0] += a;
      hashState[1] += b;
      hashState[2] += c;
      hashState[3] += d;
      hashState[4] += e;
      hashState[5] += f;
      hashState[6] += g;
      hashState[7] += h;

      return hashState;
   }
}
