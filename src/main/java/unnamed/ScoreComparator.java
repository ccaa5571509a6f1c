/*
 * Orders score records for a record enumeration, highest score first, by reading each record as a
 * UTF string followed by an int and comparing only the int.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;

// Class implements the comparator interface
public final class ScoreComparator
        implements RecordComparator {
    // Default constructor

    ScoreComparator() {
    }

    // Method called by enumerator to order scores, highest first
    public final int compare(byte[] gameData1, byte[] gameData2) {
        // Both scores start at 0, so if reading throws, any score not yet read compares as 0.
        int score1 = 0;
        int score2 = 0;
        DataInputStream dis1 = new DataInputStream(new ByteArrayInputStream(gameData1));
        DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(gameData2));
        try {
            // The leading strings are read only to step past them to the int that follows.
            dis1.readUTF();
            dis2.readUTF();
            score1 = dis1.readInt();
            score2 = dis2.readInt();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // A record scoring 90 gets PRECEDES against one scoring 40, so it comes out first.
        if (score1 > score2) {
            return RecordComparator.PRECEDES;
        } else if (score1 < score2) {
            return RecordComparator.FOLLOWS;
        } else {
            return RecordComparator.EQUIVALENT;
        }
    }
}
