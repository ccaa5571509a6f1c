/*
 * Exercises record-store helpers in a started emulator. ScoreStore keeps the five highest scores,
 * highest first. LevelStore returns the highest level saved. ClientIdStore writes one 32-hex-digit
 * id and leaves it unchanged on a later call, and ImageRecordLoader returns null for a missing
 * record.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import Welcome.Emulator;

public class RecordStoresTest {
	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void scoreStoreGivesTheFiveBestHighestFirst() {
		new ScoreStore().saveScore("An", 30);
		new ScoreStore().saveScore("Binh", 70);
		ScoreStore few = new ScoreStore();
		few.loadScores();
		// After two saves the names come back highest first (Binh 70, An 30), with null in the
		// three unfilled slots.
		assertArrayEquals(new String[] { "Binh", "An", null, null, null }, few.getNames());
		String[] names = { "Chi", "Dung", "Em", "Giang", "Ha" };
		int[] scores = { 10, 50, 90, 20, 60 };
		for (int i = 0; i < names.length; i++) {
			new ScoreStore().saveScore(names[i], scores[i]);
		}
		ScoreStore all = new ScoreStore();
		all.loadScores();
		// Seven scores are saved in all; Chi 10 and Giang 20 are the two that fall outside the
		// five kept.
		assertArrayEquals(new String[] { "Em", "Binh", "Ha", "Dung", "An" }, all.getNames());
		assertArrayEquals(new int[] { 90, 70, 60, 50, 30 }, all.getScores());
	}

	@Test
	public void levelStoreReturnsTheHighestBoughtLevel() {
		assertEquals(0, LevelStore.loadLevel());
		LevelStore.saveLevel(2);
		LevelStore.saveLevel(7);
		LevelStore.saveLevel(4);
		// The result is the maximum, 7, not the last level saved, 4.
		assertEquals(7, LevelStore.loadLevel());
	}

	@Test
	public void clientIdIsWrittenOnceAndReadBack() throws Exception {
		// Deleting the store first makes loadClientId start with no id to find.
		RecordStore.deleteRecordStore("ClientID");
		assertNull(ClientIdStore.loadClientId());
		ClientIdStore.saveClientIdIfAbsent();
		String id = ClientIdStore.loadClientId();
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		// After a pause the second call must leave the store with its single record and the same
		// id.
		Thread.sleep(5);
		ClientIdStore.saveClientIdIfAbsent();
		RecordStore store = RecordStore.openRecordStore("ClientID", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		assertEquals(id, ClientIdStore.loadClientId());
	}

	@Test
	public void missingImageRecordGivesNullAndClosesTheStore() throws Exception {
		assertNull(ImageRecordLoader.loadImage(1));
		RecordStore.deleteRecordStore("ImageName"); // throws while the store is left open
	}
}
