/*
 * Checks Md5Digest and its toHex against known MD5 digests; the md5 helper passes null bytes when
 * the text is null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5DigestTest {
	private static String md5(String text) {
		return Md5Digest.toHex(new Md5Digest(text == null ? null : text.getBytes()).digest());
	}

	/** RFC 1321 digests, across the padding cases (tail below and past 56 bytes) and several blocks. */
	@Test
	public void digestsMatchKnownMd5() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5(null));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"));
		assertEquals("ef1772b6dff9a122358552954ad0df65", md5("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"));
		// This text is 56 bytes (14 groups of 4), so 56 + 1 padding byte + 8 length bytes = 65 no
		// longer fit in one 64-byte block, and the padding spills into a second block.
		assertEquals("8215ef0796a20bcaaae116d3876c664a", md5("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
		assertEquals("014842d480b571495a4a0363793f7367", md5("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa"));
		// Eighty digits (8 × "1234567890") fill one 64-byte block and leave a 16-byte tail, so the
		// digest runs over two blocks.
		assertEquals("57edf4a22be3c955ac49da2e2107b67a", md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
	}
}
