/*
 * Checks that choosing the fifth main-menu item ends the MIDlet, leaving neither a current MIDlet
 * nor MIDlet access.
 */
package Welcome;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitDestroysTheMidlet() throws Exception {
		Emulator.start();
		Emulator.keys(Emulator.DOWN, 4);
		Emulator.display().keyPressed(Emulator.FIRE); // "Thoát"; the display is gone afterwards
		// Polls for up to 2 s (40 × 50 ms) rather than calling sync(), which needs the display
		// that is now gone.
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() != null; i++) {
			Thread.sleep(50);
		}
		assertNull(MIDletBridge.getCurrentMIDlet());
		assertNull(MIDletBridge.getMIDletAccess());
	}
}
