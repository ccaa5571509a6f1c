/*
 * Computes the MD5 hash of a byte array and can render bytes as lowercase hex. The constructor
 * feeds the input through update, which buffers partial 64-byte blocks in an Md5Context and runs
 * transformBlock on each full block. digest pads a separate context with a 0x80-then-zeros run
 * plus the 64-bit bit length, then encodes the four state words little-endian into 16 bytes,
 * caching the result until the next update. The static tables are filled by cinitclone when the
 * class loads and nulled by clears, so cinitclone must run again after clears before digest or
 * toHex is used.
 */
package unnamed;

public final class Md5Digest {

	/**
	 * Maps a nibble value 0 to 15 to its lowercase hex digit for toHex.
	 */
	private static char[] hexChars;

	/**
	 * number of bytes in this hash
	 */
	private static final int HASH_SIZE = 16;

	/**
	 * Running state: the four chaining words, the total byte count and the pending partial block.
	 */
	private Md5Context context = new Md5Context();

	/**
	 * Finished context from the last digest call; it stays non-null only while no update has
	 * happened since, so repeated digest calls skip the padding work.
	 */
	private Md5Context cachedState = null;

	/**
	 * The 0x80 byte followed by zeros; digest takes between 1 and 64 bytes of it as padding.
	 */
	private static byte[] paddingBlock;

	static {
		Static.regClass(16);
		cinitclone();
	}

    /**
     * Creates a digest object and initializes it with the specified bytes.
     * @param bytes the initialization bytes
     */
    public Md5Digest (byte[] bytes) {
        // A null array leaves the context built by the field initializer untouched, so the digest
        // then covers zero input bytes.
        if (bytes != null) {
            context = new Md5Context();
            update(context, bytes, 0, bytes.length);
        }
    }

    
    public final synchronized byte[] digest() {
        if (cachedState == null) {
            // Padding is applied to finalState rather than to context, so the running context
            // keeps its unpadded count and partial block.
            Md5Context finalState = new Md5Context(context);

            int[] bitCount = new int[2];
            // count is in bytes; shifting left by 3 gives the low 32 bits of the bit length, and
            // shifting right by 29 gives the bits above them. Example: 100 bytes give 800 in the
            // low word and 0 in the high word.
            bitCount[0] = (int) (finalState.count << 3);
            bitCount[1] = (int) (finalState.count >> 29);

            byte[] lengthBytes = encodeLittleEndian(bitCount, 8);

            // index is the number of bytes already in the partial block. Padding brings it to 56
            // mod 64 so the 8 length bytes complete a block: 3 bytes in give index 3 and 53
            // padding bytes (3 + 53 + 8 = 64), while 60 bytes in give 60 padding bytes (60 + 60 +
            // 8 = 128). The length ranges from 1 (index 55) to 64 (index 56) and is never zero, so
            // the 0x80 marker is always added.
            int index = (int) (finalState.count & 0x3F);
            int padLength = (index < 56) ? (56 - index) : (120 - index);

            update(finalState, paddingBlock, 0, padLength);
            update(finalState, lengthBytes, 0, 8);

            // Assigned only after both update calls, because update clears cachedState on every
            // call.
            cachedState = finalState;
        }

        // Yields 16 bytes, with the lowest byte of state word 0 first.
        return encodeLittleEndian(cachedState.state, HASH_SIZE);
    }

    /**
     * Performs intermediate calculations for a single block of 64 bytes
     * @param context the intermediate state
     * @param buffer the 64 bytes to calculate
     * @param offset the buffer's start offset
     * @param x help array
     */
    private final void transformBlock (Md5Context context, byte[] buffer, int offset, int[] x) {
        // Working copies; the state words themselves change only at the end, when these are added
        // back.
        int a = context.state[0];
        int b = context.state[1];
        int c = context.state[2];
        int d = context.state[3];

        int pos = offset;

        // Assembles sixteen little-endian 32-bit words from the 64 bytes starting at offset. The
        // top byte needs no 0xff mask because shifting it left by 24 discards its sign-extension
        // bits.
        x[0] = ((buffer[pos] & 0xff)) | ((buffer[pos + 1] & 0xff)
                  << 8) | ((buffer[pos + 2] & 0xff)
                  << 16) | ((buffer[pos + 3])
                  << 24);
        x[1] = ((buffer[pos + 4] & 0xff)) | ((buffer[pos + 5] & 0xff)
                  << 8) | ((buffer[pos + 6] & 0xff)
                  << 16) | ((buffer[pos + 7])
                  << 24);
        x[2] = ((buffer[pos + 8] & 0xff)) | ((buffer[pos + 9] & 0xff)
                  << 8) | ((buffer[pos + 10] & 0xff)
                  << 16) | ((buffer[pos + 11])
                  << 24);
        x[3] = ((buffer[pos + 12] & 0xff)) | ((buffer[pos + 13] & 0xff)
                  << 8) | ((buffer[pos + 14] & 0xff)
                  << 16) | ((buffer[pos + 15])
                  << 24);
        x[4] = ((buffer[pos + 16] & 0xff)) | ((buffer[pos + 17] & 0xff)
                  << 8) | ((buffer[pos + 18] & 0xff)
                  << 16) | ((buffer[pos + 19])
                  << 24);
        x[5] = ((buffer[pos + 20] & 0xff)) | ((buffer[pos + 21] & 0xff)
                  << 8) | ((buffer[pos + 22] & 0xff)
                  << 16) | ((buffer[pos + 23])
                  << 24);
        x[6] = ((buffer[pos + 24] & 0xff)) | ((buffer[pos + 25] & 0xff)
                  << 8) | ((buffer[pos + 26] & 0xff)
                  << 16) | ((buffer[pos + 27])
                  << 24);
        x[7] = ((buffer[pos + 28] & 0xff)) | ((buffer[pos + 29] & 0xff)
                  << 8) | ((buffer[pos + 30] & 0xff)
                  << 16) | ((buffer[pos + 31])
                  << 24);
        x[8] = ((buffer[pos + 32] & 0xff)) | ((buffer[pos + 33] & 0xff)
                  << 8) | ((buffer[pos + 34] & 0xff)
                  << 16) | ((buffer[pos + 35])
                  << 24);
        x[9] = ((buffer[pos + 36] & 0xff)) | ((buffer[pos + 37] & 0xff)
                  << 8) | ((buffer[pos + 38] & 0xff)
                  << 16) | ((buffer[pos + 39])
                  << 24);
        x[10] = ((buffer[pos + 40] & 0xff)) | ((buffer[pos + 41] & 0xff)
                   << 8) | ((buffer[pos + 42] & 0xff)
                   << 16) | ((buffer[pos + 43])
                   << 24);
        x[11] = ((buffer[pos + 44] & 0xff)) | ((buffer[pos + 45] & 0xff)
                   << 8) | ((buffer[pos + 46] & 0xff)
                   << 16) | ((buffer[pos + 47])
                   << 24);
        x[12] = ((buffer[pos + 48] & 0xff)) | ((buffer[pos + 49] & 0xff)
                   << 8) | ((buffer[pos + 50] & 0xff)
                   << 16) | ((buffer[pos + 51])
                   << 24);
        x[13] = ((buffer[pos + 52] & 0xff)) | ((buffer[pos + 53] & 0xff)
                   << 8) | ((buffer[pos + 54] & 0xff)
                   << 16) | ((buffer[pos + 55])
                   << 24);
        x[14] = ((buffer[pos + 56] & 0xff)) | ((buffer[pos + 57] & 0xff)
                   << 8) | ((buffer[pos + 58] & 0xff)
                   << 16) | ((buffer[pos + 59])
                   << 24);
        x[15] = ((buffer[pos + 60] & 0xff)) | ((buffer[pos + 61] & 0xff)
                   << 8) | ((buffer[pos + 62] & 0xff)
                   << 16) | ((buffer[pos + 63])
                   << 24);

        //Round 1
        a = b + ( (a + ( (b & c) | (~b & d) ) + x[0] - 680876936) << 7 | (a + ( (b & c) | (~b & d) ) + x[0] - 680876936) >>> 25);
        // Each step computes a = b + rotl(a + F(b,c,d) + x[k] + t, s), writing the rotation as (v
        // << s | v >>> (32 - s)) with the sum repeated in both halves, and the registers take
        // turns in the order a, d, c, b. Round 1 uses F = (b & c) | (~b & d), words in order 0 to
        // 15 and shifts 7, 12, 17, 22. Constants too large for a signed int appear as negative
        // literals, which is harmless because int addition wraps modulo 2^32.
        d = a + ( (d + ( (a & b) | (~a & c) ) + x[1] - 389564586) << 12 | (d + ( (a & b) | (~a & c) ) + x[1] - 389564586) >>> 20);
        c = d + ( (c + ( (d & a) | (~d & b) ) + x[2] + 606105819) << 17 | (c + ( (d & a) | (~d & b) ) + x[2] + 606105819) >>> 15);
        b = c + ( (b + ( (c & d) | (~c & a) ) + x[3] - 1044525330) << 22 | (b + ( (c & d) | (~c & a) ) + x[3] - 1044525330) >>> 10);
        a = b + ( (a + ( (b & c) | (~b & d) ) + x[4] - 176418897) << 7 | (a + ( (b & c) | (~b & d) ) + x[4] - 176418897) >>> 25);
        d = a + ( (d + ( (a & b) | (~a & c) ) + x[5] + 1200080426) << 12 | (d + ( (a & b) | (~a & c) ) + x[5] + 1200080426) >>> 20);
        c = d + ( (c + ( (d & a) | (~d & b) ) + x[6] - 1473231341) << 17 | (c + ( (d & a) | (~d & b) ) + x[6] - 1473231341) >>> 15);
        b = c + ( (b + ( (c & d) | (~c & a) ) + x[7] - 45705983) << 22 | (b + ( (c & d) | (~c & a) ) + x[7] - 45705983) >>> 10);
        a = b + ( (a + ( (b & c) | (~b & d) ) + x[8] + 1770035416) << 7 | (a + ( (b & c) | (~b & d) ) + x[8] + 1770035416) >>> 25);
        d = a + ( (d + ( (a & b) | (~a & c) ) + x[9] - 1958414417) << 12 | (d + ( (a & b) | (~a & c) ) + x[9] - 1958414417) >>> 20);
        c = d + ( (c + ( (d & a) | (~d & b) ) + x[10] - 42063) << 17 | (c + ( (d & a) | (~d & b) ) + x[10] - 42063) >>> 15);
        b = c + ( (b + ( (c & d) | (~c & a) ) + x[11] - 1990404162) << 22 | (b + ( (c & d) | (~c & a) ) + x[11] - 1990404162) >>> 10);
        a = b + ( (a + ( (b & c) | (~b & d) ) + x[12] + 1804603682) << 7 | (a + ( (b & c) | (~b & d) ) + x[12] + 1804603682) >>> 25);
        d = a + ( (d + ( (a & b) | (~a & c) ) + x[13] - 40341101) << 12 | (d + ( (a & b) | (~a & c) ) + x[13] - 40341101) >>> 20);
        c = d + ( (c + ( (d & a) | (~d & b) ) + x[14] - 1502002290) << 17 | (c + ( (d & a) | (~d & b) ) + x[14] - 1502002290) >>> 15);
        b = c + ( (b + ( (c & d) | (~c & a) ) + x[15] + 1236535329) << 22 | (b + ( (c & d) | (~c & a) ) + x[15] + 1236535329) >>> 10);

        //Round 2
        a = b + ( (a + ( (b & d) | (c & ~d) ) + x[1] - 165796510) << 5 | (a + ( (b & d) | (c & ~d) ) + x[1] - 165796510) >>> 27);
        // Round 2 uses (b & d) | (c & ~d), word index (1 + 5i) mod 16 for step i, giving 1, 6, 11,
        // 0 and so on, and shifts 5, 9, 14, 20.
        d = a + ( (d + ( (a & c) | (b & ~c) ) + x[6] - 1069501632) << 9 | (d + ( (a & c) | (b & ~c) ) + x[6] - 1069501632) >>> 23);
        c = d + ( (c + ( (d & b) | (a & ~b) ) + x[11] + 643717713) << 14 | (c + ( (d & b) | (a & ~b) ) + x[11] + 643717713) >>> 18);
        b = c + ( (b + ( (c & a) | (d & ~a) ) + x[0] - 373897302) << 20 | (b + ( (c & a) | (d & ~a) ) + x[0] - 373897302) >>> 12);
        a = b + ( (a + ( (b & d) | (c & ~d) ) + x[5] - 701558691) << 5 | (a + ( (b & d) | (c & ~d) ) + x[5] - 701558691) >>> 27);
        d = a + ( (d + ( (a & c) | (b & ~c) ) + x[10] + 38016083) << 9 | (d + ( (a & c) | (b & ~c) ) + x[10] + 38016083) >>> 23);
        c = d + ( (c + ( (d & b) | (a & ~b) ) + x[15] - 660478335) << 14 | (c + ( (d & b) | (a & ~b) ) + x[15] - 660478335) >>> 18);
        b = c + ( (b + ( (c & a) | (d & ~a) ) + x[4] - 405537848) << 20 | (b + ( (c & a) | (d & ~a) ) + x[4] - 405537848) >>> 12);
        a = b + ( (a + ( (b & d) | (c & ~d) ) + x[9] + 568446438) << 5 | (a + ( (b & d) | (c & ~d) ) + x[9] + 568446438) >>> 27);
        d = a + ( (d + ( (a & c) | (b & ~c) ) + x[14] - 1019803690) << 9 | (d + ( (a & c) | (b & ~c) ) + x[14] - 1019803690) >>> 23);
        c = d + ( (c + ( (d & b) | (a & ~b) ) + x[3] - 187363961) << 14 | (c + ( (d & b) | (a & ~b) ) + x[3] - 187363961) >>> 18);
        b = c + ( (b + ( (c & a) | (d & ~a) ) + x[8] + 1163531501) << 20 | (b + ( (c & a) | (d & ~a) ) + x[8] + 1163531501) >>> 12);
        a = b + ( (a + ( (b & d) | (c & ~d) ) + x[13] - 1444681467) << 5 | (a + ( (b & d) | (c & ~d) ) + x[13] - 1444681467) >>> 27);
        d = a + ( (d + ( (a & c) | (b & ~c) ) + x[2] - 51403784) << 9 | (d + ( (a & c) | (b & ~c) ) + x[2] - 51403784) >>> 23);
        c = d + ( (c + ( (d & b) | (a & ~b) ) + x[7] + 1735328473) << 14 | (c + ( (d & b) | (a & ~b) ) + x[7] + 1735328473) >>> 18);
        b = c + ( (b + ( (c & a) | (d & ~a) ) + x[12] - 1926607734) << 20 | (b + ( (c & a) | (d & ~a) ) + x[12] - 1926607734) >>> 12);

        //Round 3
        a = b + ( (a + ( b ^ c ^ d ) + x[5] - 378558) << 4 | (a + ( b ^ c ^ d ) + x[5] - 378558) >>> 28);
        // Round 3 uses the three-way XOR, word index (5 + 3i) mod 16 and shifts 4, 11, 16, 23.
        d = a + ( (d + ( a ^ b ^ c ) + x[8] - 2022574463) << 11 | (d + ( a ^ b ^ c ) + x[8] - 2022574463) >>> 21);
        c = d + ( (c + ( d ^ a ^ b ) + x[11] + 1839030562) << 16 | (c + ( d ^ a ^ b ) + x[11] + 1839030562) >>> 16);
        b = c + ( (b + ( c ^ d ^ a ) + x[14] - 35309556) << 23 | (b + ( c ^ d ^ a ) + x[14] - 35309556) >>> 9);
        a = b + ( (a + ( b ^ c ^ d ) + x[1] - 1530992060) << 4 | (a + ( b ^ c ^ d ) + x[1] - 1530992060) >>> 28);
        d = a + ( (d + ( a ^ b ^ c ) + x[4] + 1272893353) << 11 | (d + ( a ^ b ^ c ) + x[4] + 1272893353) >>> 21);
        c = d + ( (c + ( d ^ a ^ b ) + x[7] - 155497632) << 16 | (c + ( d ^ a ^ b ) + x[7] - 155497632) >>> 16);
        b = c + ( (b + ( c ^ d ^ a ) + x[10] - 1094730640) << 23 | (b + ( c ^ d ^ a ) + x[10] - 1094730640) >>> 9);
        a = b + ( (a + ( b ^ c ^ d ) + x[13] + 681279174) << 4 | (a + ( b ^ c ^ d ) + x[13] + 681279174) >>> 28);
        d = a + ( (d + ( a ^ b ^ c ) + x[0] - 358537222) << 11 | (d + ( a ^ b ^ c ) + x[0] - 358537222) >>> 21);
        c = d + ( (c + ( d ^ a ^ b ) + x[3] - 722521979) << 16 | (c + ( d ^ a ^ b ) + x[3] - 722521979) >>> 16);
        b = c + ( (b + ( c ^ d ^ a ) + x[6] + 76029189) << 23 | (b + ( c ^ d ^ a ) + x[6] + 76029189) >>> 9);
        a = b + ( (a + ( b ^ c ^ d ) + x[9] - 640364487) << 4 | (a + ( b ^ c ^ d ) + x[9] - 640364487) >>> 28);
        d = a + ( (d + ( a ^ b ^ c ) + x[12] - 421815835) << 11 | (d + ( a ^ b ^ c ) + x[12] - 421815835) >>> 21);
        c = d + ( (c + ( d ^ a ^ b ) + x[15] + 530742520) << 16 | (c + ( d ^ a ^ b ) + x[15] + 530742520) >>> 16);
        b = c + ( (b + ( c ^ d ^ a ) + x[2] - 995338651) << 23 | (b + ( c ^ d ^ a ) + x[2] - 995338651) >>> 9);

        //Round 4
        a = b + ( (a + ( c ^ (b | (~d)) ) + x[0] - 198630844) << 6 | (a + ( c ^ (b | (~d)) ) + x[0] - 198630844) >>> 26);
        // Round 4 uses c ^ (b | ~d), word index 7i mod 16 and shifts 6, 10, 15, 21.
        d = a + ( (d + ( b ^ (a | (~c)) ) + x[7] + 1126891415) << 10 | (d + ( b ^ (a | (~c)) ) + x[7] + 1126891415) >>> 22);
        c = d + ( (c + ( a ^ (d | (~b)) ) + x[14] - 1416354905) << 15 | (c + ( a ^ (d | (~b)) ) + x[14] - 1416354905) >>> 17);
        b = c + ( (b + ( d ^ (c | (~a)) ) + x[5] - 57434055) << 21 | (b + ( d ^ (c | (~a)) ) + x[5] - 57434055) >>> 11);
        a = b + ( (a + ( c ^ (b | (~d)) ) + x[12] + 1700485571) << 6 | (a + ( c ^ (b | (~d)) ) + x[12] + 1700485571) >>> 26);
        d = a + ( (d + ( b ^ (a | (~c)) ) + x[3] - 1894986606) << 10 | (d + ( b ^ (a | (~c)) ) + x[3] - 1894986606) >>> 22);
        c = d + ( (c + ( a ^ (d | (~b)) ) + x[10] - 1051523) << 15 | (c + ( a ^ (d | (~b)) ) + x[10] - 1051523) >>> 17);
        b = c + ( (b + ( d ^ (c | (~a)) ) + x[1] - 2054922799) << 21 | (b + ( d ^ (c | (~a)) ) + x[1] - 2054922799) >>> 11);
        a = b + ( (a + ( c ^ (b | (~d)) ) + x[8] + 1873313359) << 6 | (a + ( c ^ (b | (~d)) ) + x[8] + 1873313359) >>> 26);
        d = a + ( (d + ( b ^ (a | (~c)) ) + x[15] - 30611744) << 10 | (d + ( b ^ (a | (~c)) ) + x[15] - 30611744) >>> 22);
        c = d + ( (c + ( a ^ (d | (~b)) ) + x[6] - 1560198380) << 15 | (c + ( a ^ (d | (~b)) ) + x[6] - 1560198380) >>> 17);
        b = c + ( (b + ( d ^ (c | (~a)) ) + x[13] + 1309151649) << 21 | (b + ( d ^ (c | (~a)) ) + x[13] + 1309151649) >>> 11);
        a = b + ( (a + ( c ^ (b | (~d)) ) + x[4] - 145523070) << 6 | (a + ( c ^ (b | (~d)) ) + x[4] - 145523070) >>> 26);
        d = a + ( (d + ( b ^ (a | (~c)) ) + x[11] - 1120210379) << 10 | (d + ( b ^ (a | (~c)) ) + x[11] - 1120210379) >>> 22);
        c = d + ( (c + ( a ^ (d | (~b)) ) + x[2] + 718787259) << 15 | (c + ( a ^ (d | (~b)) ) + x[2] + 718787259) >>> 17);
        b = c + ( (b + ( d ^ (c | (~a)) ) + x[9] - 343485551) << 21 | (b + ( d ^ (c | (~a)) ) + x[9] - 343485551) >>> 11);

        // Adds the block result to the chaining state; int overflow gives the required modulo-2^32
        // sum.
        context.state[0] += a;
        context.state[1] += b;
        context.state[2] += c;
        context.state[3] += d;
		System.gc();
    }

    /**
     * Updates this digest with the specified buffer. The state for this chunk
     * is kept in the specified context.
     * @param context the current state
     * @param buffer the buffer to add
     * @param offset the start offset
     * @param length length of the buffer
     */
    private final void update (Md5Context context, byte[] buffer, int offset, int length) {
        // Any new input invalidates a previously finished digest.
        cachedState = null;

        // A length larger than the array is cut down to the array length.
        if (length > buffer.length) {
            length = buffer.length;
        }

        // Bytes already waiting in context.buffer, from the total count modulo 64; count is
        // advanced before any block is processed.
        int index = (int) (context.count & 0x3F);
        context.count += length;

        // Bytes still needed to fill the pending block.
        int partLength = 64 - index;

        int i = 0;
        // Example: with 10 bytes pending and 100 new ones, partLength is 54, so 54 bytes complete
        // and transform the pending block; no further full block fits because 54 + 63 is not below
        // 100, and the remaining 46 bytes are stored at context.buffer[0..45].
        if (length >= partLength) {
            // One 16-word scratch array shared by every transformBlock call in this update.
            int[] x = new int[16];
            // With an empty pending block there is nothing to complete, so partLength becomes 0
            // and full blocks are transformed straight from the input.
            if (partLength != 64) {
                for (int j = 0; j < partLength; j++) {
                    context.buffer[index + j] = buffer[j];
                }

                transformBlock(context, context.buffer, 0, x);
            } else {
            	partLength = (int) 0;
            }

            // Transforms each complete 64-byte block of input that remains after the pending block
            // was filled.
            for (i = partLength; i + 63 < length; i += 64) {
                transformBlock(context, buffer, i, x);
            }

            // All pending bytes were consumed, so the tail is stored from the start of
            // context.buffer.
            index = 0;
        }

        // Input shorter than partLength arrives here with i = 0 and is appended after the bytes
        // already pending.
        if (i < length) {
            int start = i;
            for (; i < length; i++) {
                context.buffer[index + i - start] = buffer[i];
            }
        }
    }

    /**
     * Encodes the given array of ints into an array of bytes little endian
     * ordered.
     * @param buffer the int array
     * @param size the buffer's length in bytes
     * @return buffer as a byte array
     */
    private final static byte[] encodeLittleEndian (int [] buffer, int size) {
        // size must be a multiple of 4 and buffer must hold at least size / 4 ints; each int is
        // written lowest byte first, so the two bit-count words give 8 bytes.
        byte[] bytes = new byte[size];

        int j = 0;
        for (int i = 0; i < size; i += 4) {
	            bytes[i] = (byte) buffer[j];
	            bytes[i + 1] = (byte) (buffer[j] >>> 8);
	            bytes[i + 2] = (byte) (buffer[j] >>> 16);
	            bytes[i + 3] = (byte) (buffer[j] >>> 24);
	            j++;
        }
        return bytes;
    }
    /**
     * Two hex characters per byte, high nibble first; masking after >>> strips the sign extension
     * of negative bytes, so (byte) 0xA5 becomes "a5".
     */
    public final static String toHex (byte[] bytes) {
        char[] chars = new char[bytes.length << 1];

        int j = 0;
        for (int i = 0; i < bytes.length; i++) {
        	chars[j++] = hexChars[(bytes[i] >>> 4) & 0x0F];
        	chars[j++] = hexChars[bytes[i] & 0x0F];
        }

        return new String(chars);
    }

	/**
	 * Called from the static initializer after Static.regClass, and callable again to rebuild the
	 * tables after clears.
	 */
	public static void cinitclone() {
        hexChars =  new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        // 64 bytes long, matching the largest padding length digest can request (index 56 gives
        // 120 - 56 = 64).
        paddingBlock = new byte[] { (byte) 0x80, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0
        };
	}

	/**
	 * Afterwards toHex and digest fail until cinitclone runs again, since both read these tables.
	 */
	public static void clears() {
		hexChars = null;
		paddingBlock = null;
	}
}
