package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.ImageInfoStore;
import unnamed.LevelStore;

public class RedownloadTest {
	/** Level 2 was bought in an earlier session: its row downloads the questions again, with no SMS. */
	@Test
	public void boughtLevelDownloadsAgainWithoutSms() throws Exception {
		Emulator.downloadServer();
		Emulator.start();
		LevelStore.saveLevel(2);
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(ActivationCanvas.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(ChoiceCanvas.class, 5000);
		Emulator.screen("redownload");
		assertTrue(Emulator.current() instanceof ChoiceCanvas);
		assertNull(Connection.lastAddress);
		assertEquals(30, ImageInfoStore.countRecords());
		assertEquals("http://download.studio.example/photo/2/30.png", BuyLevelTest.record("ImageName", 30).readUTF());
		assertEquals(2, BuyLevelTest.record("LevelActived", 1).readInt());
	}
}
