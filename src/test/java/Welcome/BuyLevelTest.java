/*
 * Buys level 2 twice through the level list. The first time the SMS is refused, so an alert shows
 * and nothing is stored. Then billing is set to paid and the same SMS is sent again. This time
 * level 2 is saved and its 30 questions are downloaded, and each one is checked against the rows
 * of the server's levels.txt.
 */
package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.cldc.sms.Billing;
import org.microemu.cldc.sms.Connection;

import unnamed.ClientIdStore;
import unnamed.ImageInfoStore;
import unnamed.LevelStore;

public class BuyLevelTest {
	/** Record id of a store, read as a DataInputStream. */
	static DataInputStream record(String store, int id) throws Exception {
		// Opens the store without creating it, so a store that does not exist makes this throw.
		RecordStore rs = RecordStore.openRecordStore(store, false);
		byte[] data = rs.getRecord(id);
		rs.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/** "Lên đời" on the level list of a new player, then OK on ActivationCanvas, on a slow event queue. */
	static void activateNextLevel() throws Exception {
		// DOWN moves to the row after the first one, and FIRE opens its activation.
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(ActivationCanvas.class, 3000);
		// Queued from the event thread, the 500 ms sleep runs right after OK's handler, before the
		// screen switches that the handler queues.
		Emulator.display().getDisplay().callSerially(new Runnable() {
			public void run() {
				Emulator.display().keyPressed(Emulator.RIGHT_SOFT);
				Emulator.display().getDisplay().callSerially(new Runnable() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
					}
				});
				Emulator.display().keyReleased(Emulator.RIGHT_SOFT);
			}
		});
		Emulator.sync();
	}

	@Test
	public void refusedSmsBuysNothingAndPaidSmsDownloadsLevel2() throws Exception {
		Emulator.downloadServer();
		Emulator.start();
		Emulator.key(Emulator.FIRE);
		activateNextLevel();
		Alert alert = (Alert) Emulator.waitFor(Alert.class, 5000);
		assertEquals("Không gửi được tin nhắn", alert.getString());
		// Fixed code, the client id, "123", then the level being bought: 2 here, and 3 in the
		// level 3 purchase.
		String sms = "DLL100008 " + ClientIdStore.loadClientId() + " 123 2";
		assertEquals("sms://+8502", Connection.lastAddress);
		assertEquals(sms, Connection.lastText);
		Emulator.command("OK");
		Emulator.waitFor(MainMenu.class, 3000);
		assertEquals(2, MainMenu.menuMode); // back on the level list
		// After the refusal, no level is recorded as active and no question records exist.
		assertEquals(0, LevelStore.loadLevel());
		assertEquals(0, record("LevelActived", 1).readInt());
		assertEquals(0, ImageInfoStore.countRecords());

		// Cleared so that the assertion below shows a second SMS was sent with the same text.
		Connection.lastText = null;
		Billing.setPaid(true);
		activateNextLevel();
		Emulator.waitFor(ChoiceCanvas.class, 5000);
		Emulator.screen("buy-paid");
		assertTrue(Emulator.current() instanceof ChoiceCanvas);
		assertEquals("sms://+8502", Connection.lastAddress);
		assertEquals(sms, Connection.lastText);
		assertEquals(2, LevelStore.loadLevel());
		assertEquals(2, record("LevelActived", 1).readInt());
		assertEquals(30, ImageInfoStore.countRecords());
		List<String> rows = Files.readAllLines(Paths.get("stubs/server/levels.txt"));
		int i = 0;
		// Each row is split on '|' into level, name, owner, date and source. Only rows of level 2
		// count, and i becomes the 1-based record id in row order.
		for (String row : rows) {
			String[] f = row.split("\\|");
			if (!f[0].equals("2")) {
				continue;
			}
			i++;
			ImageInfoStore.loadRecord(i);
			assertEquals(f[1], ImageInfoStore.getName());
			assertEquals(f[2], ImageInfoStore.getOwner());
			assertEquals(f[3], ImageInfoStore.getDate());
			assertEquals(f[4], ImageInfoStore.getSource());
			// The right answer is expected at choice i % 4, e.g. record 1 at index 1 and record 4
			// at index 0.
			assertEquals(f[1], ImageInfoStore.getTags()[i % 4]);
			assertEquals("http://download.studio.example/photo/2/" + i + ".png", record("ImageName", i).readUTF());
		}
		assertEquals(30, i);
	}
}
