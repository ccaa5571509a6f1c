/*
 * IOException whose message ends with "@line:column", for example "bad tag @3:7", and whose
 * printStackTrace also prints the wrapped cause.
 */
package unnamed;

import java.io.IOException;

public class ParseIOException extends IOException
{
	private Exception cause;
	
	public ParseIOException(String message, Exception cause, int line,
			int column)
	{
		super((message != null ? message : "ParseException") + " @" + line + ":"
				+ column);
		this.cause = cause;
	}
	
	public void printStackTrace()
	{
		super.printStackTrace();
		if (cause != null) cause.printStackTrace();
	}
	
}
