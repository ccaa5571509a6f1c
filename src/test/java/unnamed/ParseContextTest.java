/*
 * Drives ParseContext over small XML strings read through a StringReader. The events helper pulls
 * events until one of type 8 and records each type with the name (for types 64 and 16) or the
 * text. The tests cover entity decoding, skipping of prolog, doctype and comment, prefix
 * resolution in attributes, and errors on truncated or mismatched input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.junit.Test;

public class ParseContextTest {
	private static ParseContext parser(String xml) {
		return new ParseContext(new StringReader(xml));
	}

	/** Type and name or text of each event up to the end of the document. */
	private static String events(String xml) throws IOException {
		ParseContext parser = parser(xml);
		StringBuffer out = new StringBuffer();
		// This loop ends only at a type-8 event, so the bad-input test below calls nextEvent a
		// fixed number of times instead of using this helper.
		for (ParseEvent e = parser.nextEvent(); e.getType() != 8; e = parser.nextEvent()) {
			out.append(e.getType()).append(e.getType() == 64 || e.getType() == 16 ? e.getName() : e.getText()).append('|');
		}
		return out.toString();
	}

	@Test
	public void textFollowsItsStartTagWithEntitiesDecoded() throws IOException {
		// The newline and space between <r> and <a> come out as their own text event; &#65; and
		// &#x42; decode to A and B.
		assertEquals("64r|256\n |64a|128x <&>\"' AB|16a|64b|16b|16r|",
				events("<r>\n <a>x &lt;&amp;&gt;&quot;&apos; &#65;&#x42;</a><b/></r>"));
	}

	@Test
	public void prologCommentsAndDoctypeAreSkippedBeforeTheRoot() throws IOException {
		ParseContext parser = parser("<?xml version=\"1.0\"?>\n<!DOCTYPE r [<!ELEMENT r ANY>]>\n<!-- note -->\n<r>v</r>");
		// skipIgnorable has to run before expect, which is given type 64 and the name "r" and
		// returns the event it matched.
		parser.skipIgnorable();
		assertEquals("r", parser.expect(64, null, "r").getName());
		assertEquals("v", parser.nextEvent().getText());
	}

	@Test
	public void attributesAreReadWithTheirPrefixesResolved() throws IOException {
		ParseEvent tag = parser("<p:r xmlns:p='urn:p' k=\"a&amp;b\" p:x='1'/>").nextEvent();
		assertEquals("urn:p", tag.getNamespace());
		assertEquals("r", tag.getName());
		Vector attributes = tag.getAttributes();
		// Only indexes 1 and 2 are checked, so the xmlns:p declaration is expected at index 0;
		// toString writes a prefixed name as {namespace}local.
		assertEquals("k=\"a&b\"", attributes.elementAt(1).toString());
		assertEquals("{urn:p}x=\"1\"", attributes.elementAt(2).toString());
	}

	@Test
	public void inputEndingInsideAnElementOrAMismatchedEndTagThrows() throws IOException {
		String[] bad = { "<r><a>text", "<r><a></b></r>" };
		for (int i = 0; i < bad.length; i++) {
			ParseContext parser = parser(bad[i]);
			try {
				// Ten calls are enough to reach the fault in both strings; if none throws
				// TokenParseException, fail reports the input.
				for (int n = 0; n < 10; n++) {
					parser.nextEvent();
				}
				fail("no error for " + bad[i]);
			} catch (TokenParseException expected) {
			}
		}
	}
}
