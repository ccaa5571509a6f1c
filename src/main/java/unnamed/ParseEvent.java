/*
 * Holds one parser event: a type code, its text and a line number that stays -1 unless set; type
 * and lineNumber are package-visible so the parser reads them directly.
 */
package unnamed;

import java.util.Vector;

public class ParseEvent {
	int type;
	private String text;
	int lineNumber = -1;

	public ParseEvent(int i, String text) {
		type = i;
		this.text = text;
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * Gives a count only where getAttributes is overridden; in this class that method throws.
	 */
	public final int getAttributeCount() {
		 Vector aVector;
		 if (( aVector = getAttributes()) == null) {
			 return 0;
		 }else {
			 return aVector.size();
		 }
	 }
	

	public Vector getAttributes() {
		throw new RuntimeException( "Method not supported for the given event type!");
	}
	public String getName() {
		return null;
	}
	public String getNamespace() {
		return null;
	}

	public final String getText() {
		return this.text;
	}

	public String toString() {
		return new StringBuffer().append( "ParseEvent type=").append(type).append(" text='")
				.append(text).append("'").toString();
	}
}
