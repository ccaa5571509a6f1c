/*
 * Checks that start-up reaches the main menu and stores exactly one ClientID record.
 */
package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashGivesWayToMainMenuAndClientIdIsStored() throws Exception {
		Emulator.start();
		assertTrue(Emulator.current() instanceof MainMenu);
		Emulator.screen("start");
		RecordStore store = RecordStore.openRecordStore("ClientID", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		String id = unnamed.ClientIdStore.loadClientId();
		// The loaded id must be 32 lowercase hexadecimal digits.
		assertTrue(id, id.matches("[0-9a-f]{32}"));
	}
}
