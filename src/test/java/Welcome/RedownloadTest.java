package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.ImageInfoStore;

public class RedownloadTest {
	/** Level 2 was bought in an earlier session: its row downloads the questions again, with no SMS. */
	@Test
	public void boughtLevelDownloadsAgainWithoutSms() throws Exception {
		Downloaded.choiceCanvas();
		Emulator.screen("redownload");
		assertNull(Connection.lastAddress);
		assertEquals(30, ImageInfoStore.countRecords());
		assertEquals("http://download.studio.example/photo/2/30.png", BuyLevelTest.record("ImageName", 30).readUTF());
		assertEquals(2, BuyLevelTest.record("LevelActived", 1).readInt());
	}
}
