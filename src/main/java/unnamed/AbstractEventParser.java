package unnamed;

import java.io.IOException;

public abstract class AbstractEventParser {
	protected boolean active = true;

	/**
	 * Each call consumes one event; peekEvent returns the same event until then.
	 */
	public abstract ParseEvent nextEvent() throws IOException;
	public abstract ParseEvent peekEvent() throws IOException;

	/**
	 * Consumes the next event if it is a start tag (type 64) with the given name.
	 * The type and namespace arguments are not checked.
	 */
	public final ParseEvent expect(int type, String namespace, String name)
			throws IOException {
		ParseEvent parseEvent;
		// Only peeks, so a mismatching event is left unconsumed and is also the one quoted in the
		// error.
		if ((parseEvent = peekEvent()).type != 64
				|| (name != null && !name.equals(parseEvent.getName()))) {
			throw new ParseIOException(new StringBuffer().append("unexpected: ")
					.append(peekEvent()).toString(), null,
					peekEvent().lineNumber, -1);
		}
		return nextEvent();
	}

	/**
	 * Skips/consumes all following events of the types 1, 2, 32 and 256.
	 * 
	 * @throws IOException
	 *             if reading the new event fails.
	 */
	public final void skipIgnorable() throws IOException {
		int theType;
		// Peeking stops at the first event of any other type without consuming it.
		while ((theType = peekEvent().type) == 1 || theType == 2
				|| theType == 32
				|| theType == 256) {
			nextEvent();
		}
	}
}
