/*
 * Keeps player scores in the "score" record store. saveScore appends one record per call, holding
 * a UTF name followed by an int score. loadScores walks the records through ScoreComparator so the
 * highest scores come first, copying at most five into the arrays that getNames and getScores
 * return. The constructor opens the store, creating it if needed; if that throws, recordStore
 * stays null and both methods return at once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ScoreStore {

    private RecordStore recordStore = null;
    private RecordEnumeration enumeration = null;
    /**
     * Slots are filled in order by loadScores; slots it does not reach keep what they held before,
     * null and 0 at first.
     */
    private String[] names = new String[5];
    private int[] scores = new int[5];

    public ScoreStore() {
        try {
            recordStore = javax.microedition.rms.RecordStore.openRecordStore("score", true);
        } catch (RecordStoreException ex) {

            ex.printStackTrace();
        }
    }

    public final void saveScore(String name, int score) {
        System.out.println("score=" + score);
        if (recordStore == null) {
            return;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(bo);
        try {

            // The order, name then score, must match what ScoreComparator and loadScores read
            // back.
            outputStream.writeUTF(name);
            outputStream.writeInt(score);
            outputStream.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        byte data[] = bo.toByteArray();
        try {
            // Each call adds a new record, so saving the same name twice keeps both entries.
            recordStore.addRecord(data, 0, data.length);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        try {
            outputStream.close();
            bo.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }


    }

    public final void loadScores() {
        if (recordStore == null) {
            return;
        }
        try {
            // With no filter and keepUpdated false, every record is sorted once, and records added
            // afterwards are not seen by this enumeration.
            enumeration = recordStore.enumerateRecords(null, new ScoreComparator(), false);
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        }
        // The i < 5 bound keeps only the top five, so with eight records the five highest land in
        // slots 0 to 4.
        for (int i = 0; enumeration.hasNextElement() && i < 5; i++) {
            byte[] data;
            try {
                data = enumeration.nextRecord();
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                try {
                    names[i] = dis.readUTF();

                    scores[i] = dis.readInt();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } catch (InvalidRecordIDException ex) {
                ex.printStackTrace();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }

        }
        enumeration.destroy();
    }

    /**
     * Returns the field itself, so later loadScores calls change what a caller already holds.
     */
    public final String[] getNames() {
        return names;
    }

    public final int[] getScores() {
        return scores;
    }
}
