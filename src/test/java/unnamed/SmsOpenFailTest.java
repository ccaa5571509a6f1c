/*
 * Sends a purchase SMS to an address the message connection cannot open. It checks that an alert
 * with the failure text appears, that no message text reached Connection, and that the saved level
 * stays 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import Welcome.Emulator;

public class SmsOpenFailTest {
	/** An address the message connection cannot open: the alert, and nothing sent or bought. */
	@Test
	public void failedOpenShowsAlertAndBuysNothing() throws Exception {
		DownloadCanvas download = new DownloadCanvas(Emulator.start(), 2);
		new SmsSender(download).sendSmsAndFetch("+8502", "DLL100008 1 123 2", 2, "http://download.studio.example/GameDHBC?l=2");
		assertEquals("Không gửi được tin nhắn", ((Alert) Emulator.waitFor(Alert.class, 3000)).getString());
		// Connection.send sets lastText whenever it is called, so null here shows send was never
		// reached.
		assertNull(Connection.lastText);
		assertEquals(0, LevelStore.loadLevel());
	}
}
