/*
 * Turns a character stream into events that are read one at a time. nextEvent takes the event that
 * peekEvent buffered, or reads a new one. readEvent chooses what to read from the next character,
 * which the single-character lookahead shows without consuming it. Start tags push their raw name
 * onto openNames and become current; end tags must match that name and pop it, so the two stay in
 * step. After "/>", the emptyElement flag makes the next call return the matching end tag without
 * reading any input.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Pull parser over a character stream. Each event is one of: 64 start tag (Dtd), 16 end tag,
 * 128 text (entities decoded), 256 whitespace-only text, 1 comment, 2 doctype, 32 processing
 * instruction, 8 end of document. The text inside an element comes as the event right after its
 * start tag; "<a/>" gives a start and an end tag.
 */
public class ParseContext extends AbstractEventParser {
	/** Vị trí hiện tại trong đầu vào, đọc bởi TokenParseException. */
	int line = 1, column = 1;

	/**
	 * Parallel to ENTITY_CHARS: the name at index i decodes to the character at index i, e.g.
	 * "amp" at 2 gives '&', so both must keep the same order.
	 */
	private static final String[] ENTITY_NAMES = { "lt", "gt", "amp", "quot", "apos" };
	private static final String ENTITY_CHARS = "<>&\"'";

	private Reader reader;
	/** -2 while no character is read ahead. */
	private int lookahead = -2;
	/**
	 * Event that peekEvent has read but nextEvent has not yet handed out.
	 */
	private ParseEvent next;
	/** Innermost open element, and the raw names of the open elements, outermost first. */
	private Dtd current;
	private Vector openNames = new Vector();
	/**
	 * Set after "/>" so that the next readEvent returns the matching end tag first.
	 */
	private boolean emptyElement;

	public ParseContext(Reader reader) {
		this.reader = reader;
	}

	public ParseEvent peekEvent() throws IOException {
		if (next == null) {
			next = readEvent();
		}
		return next;
	}

	public ParseEvent nextEvent() throws IOException {
		ParseEvent event = peekEvent();
		next = null;
		return event;
	}

	/**
	 * End of input (-1) is kept in lookahead too, so repeated peeks at the end do not call the
	 * reader again.
	 */
	private int peek() throws IOException {
		if (lookahead == -2) {
			lookahead = reader.read();
		}
		return lookahead;
	}

	private int read() throws IOException {
		int c = peek();
		lookahead = -2;
		if (c == '\n') {
			line++;
			column = 1;
		} else {
			column++;
		}
		return c;
	}

	private TokenParseException error(String message) {
		return new TokenParseException(this, message, null);
	}

	private ParseEvent readEvent() throws IOException {
		// Taken before any character is consumed, so the event carries the line it starts on.
		int eventLine = line;
		ParseEvent event;
		if (emptyElement) {
			emptyElement = false;
			event = endElement((String) openNames.lastElement());
		} else if (peek() == -1) {
			// End of input is a normal end of document (type 8) only when no element is still
			// open.
			if (current != null) {
				throw error("unexpected end of input inside <" + openNames.lastElement() + ">");
			}
			event = new ParseEvent(8, null);
		} else if (peek() != '<') {
			event = readText();
		} else {
			read();
			if (peek() == '/') {
				read();
				String name = readName();
				skipSpace();
				expect('>');
				event = endElement(name);
			} else if (peek() == '?') {
				read();
				event = new ParseEvent(32, readUntil("?>"));
			} else if (peek() == '!') {
				read();
				if (peek() == '-') {
					// "<!" followed by '-' must go on with "--"; "<!-x" throws here.
					expect('-');
					expect('-');
					event = new ParseEvent(1, readUntil("-->"));
				} else if (peek() == '[') {
					// Consumes everything up to and including "[CDATA["; the section comes back as
					// type 128 text and its entities are not decoded.
					readUntil("[CDATA[");
					event = new ParseEvent(128, readUntil("]]>"));
				} else {
					event = new ParseEvent(2, readDoctype());
				}
			} else {
				event = startElement();
			}
		}
		event.lineNumber = eventLine;
		return event;
	}

	private Dtd startElement() throws IOException {
		String name = readName();
		// Inherits the parent's bindings; each xmlns attribute below chains a new scope on top of
		// them.
		NamespaceScope scope = (current == null ? NamespaceScope.empty : current.scope);
		Vector names = new Vector();
		Vector values = new Vector();
		while (true) {
			skipSpace();
			int c = peek();
			if (c == '/') {
				read();
				expect('>');
				// The start tag is still returned now; emptyElement produces its end tag on the
				// next call.
				emptyElement = true;
				break;
			}
			if (c == '>') {
				read();
				break;
			}
			String attributeName = readName();
			skipSpace();
			expect('=');
			skipSpace();
			// The value runs to the same quote character, so the other kind of quote may appear
			// inside it.
			int quote = read();
			if (quote != '"' && quote != '\'') {
				throw error("quote expected after " + attributeName + "=");
			}
			StringBuffer value = new StringBuffer();
			while ((c = read()) != quote) {
				if (c == -1) {
					throw error("unexpected end of input in an attribute");
				}
				value.append((char) c);
			}
			String decoded = decode(value.toString());
			if (attributeName.equals("xmlns")) {
				// "xmlns" binds the empty prefix; "xmlns:p" binds "p", since substring(6) drops
				// "xmlns:". xmlns attributes also stay in the attribute list.
				scope = new NamespaceScope(scope, "", decoded);
			} else if (attributeName.startsWith("xmlns:")) {
				scope = new NamespaceScope(scope, attributeName.substring(6), decoded);
			}
			names.addElement(attributeName);
			values.addElement(decoded);
		}
		// Prefixes resolve once every xmlns attribute of this tag is known.
		Vector attributes = new Vector();
		for (int i = 0; i < names.size(); i++) {
			String attributeName = (String) names.elementAt(i);
			int colon = attributeName.indexOf(':');
			// With no colon, indexOf gives -1 and substring(0) keeps the whole name: "id" gets
			// namespace "" and not the default namespace, while "a:id" looks up "a" and keeps
			// "id".
			attributes.addElement(new Attribute(colon < 0 ? "" : scope.lookup(attributeName.substring(0, colon)),
					attributeName.substring(colon + 1), (String) values.elementAt(i)));
		}
		int colon = name.indexOf(':');
		// Unlike attributes, an unprefixed element looks up "" and so takes the default namespace.
		current = new Dtd(current, scope.lookup(colon < 0 ? "" : name.substring(0, colon)),
				name.substring(colon + 1), attributes, scope);
		// Stores the raw name with its prefix, so "<a:x>" must be closed by "</a:x>", not "</x>".
		openNames.addElement(name);
		return current;
	}

	private EndTag endElement(String name) throws IOException {
		if (current == null || !name.equals(openNames.lastElement())) {
			throw error("unexpected </" + name + ">");
		}
		Dtd start = current;
		current = start.source;
		openNames.removeElementAt(openNames.size() - 1);
		// The end tag keeps the start tag as its source, and the start tag's namespace and local
		// name.
		return new EndTag(16, start, start.getNamespace(), start.getName());
	}

	private ParseEvent readText() throws IOException {
		StringBuffer text = new StringBuffer();
		boolean whitespace = true;
		while (peek() != -1 && peek() != '<') {
			char c = (char) read();
			// Judged on the raw text before decoding, so "&#32;" makes the text type 128.
			whitespace &= (c <= ' ');
			text.append(c);
		}
		return new ParseEvent(whitespace ? 256 : 128, decode(text.toString()));
	}

	private String decode(String text) throws IOException {
		// Text with no '&' is returned as it is.
		int amp = text.indexOf('&');
		if (amp < 0) {
			return text;
		}
		StringBuffer out = new StringBuffer();
		int from = 0;
		while (amp >= 0) {
			int semi = text.indexOf(';', amp);
			if (semi < 0) {
				throw error("unterminated entity");
			}
			out.append(text.substring(from, amp));
			String entity = text.substring(amp + 1, semi);
			try {
				if (entity.startsWith("#x")) {
					// "#x41" parses base 16 to 65, giving 'A'; "#65" below gives the same
					// character.
					out.append((char) Integer.parseInt(entity.substring(2), 16));
				} else if (entity.startsWith("#")) {
					out.append((char) Integer.parseInt(entity.substring(1)));
				} else {
					int i = 0;
					while (i < ENTITY_NAMES.length && !ENTITY_NAMES[i].equals(entity)) {
						i++;
					}
					if (i == ENTITY_NAMES.length) {
						throw error("unknown entity &" + entity + ";");
					}
					out.append(ENTITY_CHARS.charAt(i));
				}
			} catch (NumberFormatException e) {
				// A bad number such as "&#xZZ;" is reported with the NumberFormatException as its
				// cause.
				throw new TokenParseException(this, "bad character reference &" + entity + ";", e);
			}
			from = semi + 1;
			amp = text.indexOf('&', from);
		}
		out.append(text.substring(from));
		return out.toString();
	}

	private String readName() throws IOException {
		StringBuffer name = new StringBuffer();
		int c;
		// Stops at whitespace, at control characters and at end of input (all ≤ ' '), and at '/',
		// '>' and '='.
		while ((c = peek()) > ' ' && c != '/' && c != '>' && c != '=') {
			name.append((char) read());
		}
		if (name.length() == 0) {
			throw error("name expected");
		}
		return name.toString();
	}

	private void skipSpace() throws IOException {
		// The -1 check is needed: -1 is ≤ ' ', and read() at end of input keeps returning -1, so
		// without the check the loop would never end.
		while (peek() != -1 && peek() <= ' ') {
			read();
		}
	}

	private void expect(char wanted) throws IOException {
		if (read() != wanted) {
			throw error("'" + wanted + "' expected");
		}
	}

	/** Reads up to and past end, returning what stands before it. */
	private String readUntil(String end) throws IOException {
		StringBuffer text = new StringBuffer();
		// The end marker is checked after each character; readUntil("?>") on "xml v?>" returns
		// "xml v".
		while (!text.toString().endsWith(end)) {
			int c = read();
			if (c == -1) {
				throw error("unexpected end of input, " + end + " expected");
			}
			text.append((char) c);
		}
		return text.toString().substring(0, text.length() - end.length());
	}

	/** Reads a doctype up to its closing '>', past any internal subset in brackets. */
	private String readDoctype() throws IOException {
		StringBuffer text = new StringBuffer();
		int depth = 0;
		int c;
		// The depth count keeps a '>' inside [...] from ending the doctype; the final '>' is
		// consumed but not kept.
		while ((c = read()) != '>' || depth > 0) {
			if (c == -1) {
				throw error("unexpected end of input in a doctype");
			}
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			}
			text.append((char) c);
		}
		return text.toString();
	}
}
