/*
 * Level 4's download fails and the error screen comes up. "Tải lại" fetches the list again from a
 * second host, and "Thoát" goes back to the level list.
 */
package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.ImageInfoStore;
import unnamed.LevelStore;

public class DownloadErrorTest {
	/** Level 4's list holds 3 questions, not 30: "Lỗi Download", whose "Tải lại" fetches it again without SMS. */
	@Test
	public void shortListShowsErrorScreenTaiLaiFetchesAgainAndThoatLeaves() throws Exception {
		Emulator.downloadServer();
		Emulator.start();
		// Level 4 saved as bought, so its activation fetches the list without an SMS.
		LevelStore.saveLevel(4);
		Emulator.key(Emulator.FIRE);
		// Three DOWN presses reach level 4's row.
		Emulator.keys(Emulator.DOWN, 3);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(ActivationCanvas.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Displayable error = Emulator.waitFor(DownloadErrorScreen.class, 5000);
		Emulator.screen("download-error");
		assertEquals(3, ImageInfoStore.countRecords());
		assertEquals("http://download.studio.example/photo/4/1.png", BuyLevelTest.record("ImageName", 1).readUTF());

		Emulator.key(Emulator.RIGHT_SOFT); // "Tải lại": the same list again, from download.quizgame.example
		long end = System.currentTimeMillis() + 5000;
		// Waits for the first error screen to leave, so the waitFor below sees the new one.
		while (Emulator.current() == error && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Emulator.waitFor(DownloadErrorScreen.class, 5000);
		assertEquals(3, ImageInfoStore.countRecords());
		assertEquals("http://download.quizgame.example/photo/4/1.png", BuyLevelTest.record("ImageName", 1).readUTF());
		// No SMS was sent at any point in the run.
		assertNull(Connection.lastAddress);

		Emulator.tap(5, 315); // "Thoát": back to the level list
		Emulator.waitFor(MainMenu.class, 3000);
		assertEquals(2, MainMenu.menuMode);
	}
}
