/*
 * Drives the gift item. A phone number is entered into SmsForm, then "Gửi" sends an SMS. While
 * billing is unpaid the form stays on screen. Once paid, an alert confirms the gift, and the back
 * commands lead to the main menu.
 */
package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.cldc.sms.Billing;
import org.microemu.cldc.sms.Connection;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEInputMethod;

public class GiftTest {
	@Test
	public void giftSmsIsRefusedUnpaidAndAnnouncedPaid() throws Exception {
		Emulator.start();
		Emulator.keys(Emulator.DOWN, 3);
		Emulator.key(Emulator.FIRE); // "Gửi tặng"
		SmsForm form = (SmsForm) Emulator.waitFor(SmsForm.class, 3000);
		((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).clipboardPaste("0912345678");
		Emulator.command("Gửi");
		// Waits up to 2 s for the SMS connection to record a message text.
		for (int i = 0; i < 40 && Connection.lastText == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("sms://+8202", Connection.lastAddress);
		assertEquals("DLS100008 0912345678", Connection.lastText);
		// The pause gives any alert time to appear before the test checks that the form is still
		// current.
		Thread.sleep(300);
		assertSame("refused: no alert", form, Emulator.current());

		// Flipping the paid flag makes the same send succeed.
		Billing.setPaid(true);
		Emulator.command("Gửi");
		assertEquals("Tang game thanh cong", ((Alert) Emulator.waitFor(Alert.class, 3000)).getString());
		Emulator.command("OK");
		Emulator.waitFor(SmsForm.class, 3000);
		Emulator.command("Trở về");
		Emulator.waitFor(MainMenu.class, 3000);
	}
}
