/*
 * Persists one int level in the "level" record store and reads it back. saveLevel serializes the
 * value with DataOutputStream and appends it as a record. loadLevel enumerates the records sorted
 * by RecordIntComparator and decodes the first one. Both methods share the static store field,
 * opening the store at their start (creating it if absent) and closing it before they return.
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

public final class LevelStore {
	/**
	 * Holds an open handle only during a saveLevel or loadLevel call; cinitclone and clears set it
	 * to null.
	 */
	private static RecordStore store;

	static {
		Static.regClass(17);
		cinitclone();
	}

	public static void saveLevel(int level) {
		try {
			store = javax.microedition.rms.RecordStore.openRecordStore("level", true);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bo);
		try {
			dos.writeInt(level);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(new StringBuffer().append("level=").append(level)
				.toString());
		byte[] data = bo.toByteArray();
		try {
			// addRecord appends, so each save adds a record instead of replacing the earlier one;
			// which record loadLevel reads depends on the comparator's order.
			store.addRecord(data, 0, data.length);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		try {
			dos.close();
			bo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			store.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public static int loadLevel() {
		try {
			store = javax.microedition.rms.RecordStore.openRecordStore("level", true);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		RecordEnumeration renum = null;
		int level = 0;
		try {
			// keepUpdated is true, so the enumeration follows changes to the store while it is
			// open.
			renum = store.enumerateRecords(null, new RecordIntComparator(),
					true);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		// An empty store returns 0, the same value left when reading the record or decoding it
		// fails, so callers cannot tell these cases apart.
		if (renum.hasNextElement()) {
			try {
				byte[] data = renum.nextRecord();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));
				try {
					// Reads the first four bytes as a big-endian int, matching writeInt in
					// saveLevel.
					level = dis.readInt();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (InvalidRecordIDException e) {
				e.printStackTrace();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		} else {
			try {
				store.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			return 0;
		}
		return level;
	}

	public static void cinitclone() {
		store = null;
	}

	public static void clears() {
		store = null;
	}
}
