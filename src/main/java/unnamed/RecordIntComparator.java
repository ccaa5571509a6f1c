/*
 * RMS record comparator that orders records by their leading int, largest value first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;

public final class RecordIntComparator implements RecordComparator
{
	
	RecordIntComparator()
	{
	}
	
	/** khai báo hàm sắp xếp **/
	public final int compare(byte[] rec1, byte[] rec2)
	{
		int first = 0, second = 0;
		
		DataInputStream dis_melody1 = new DataInputStream(
				new ByteArrayInputStream(rec1));
		DataInputStream dis_melody2 = new DataInputStream(
				new ByteArrayInputStream(rec2));
		
		try
		{
			first = dis_melody1.readInt();
			second = dis_melody2.readInt();
		}
		catch (EOFException e)
		{
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Returning -1 means PRECEDES, so 9 against 4 puts 9 first. If the first record is too
		// short, both values stay 0 and the pair compares equal.
		if (first > second) return -1;
		if (first < second) return 1;
		return 0;
		
	}/* end compare method */
}// end class
