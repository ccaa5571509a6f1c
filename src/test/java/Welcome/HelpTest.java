package Welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {
	/** The text between the title bar and the bottom bar. */
	private static int[] text(String name) throws Exception {
		return Emulator.screen(name).getRGB(0, 30, 240, 260, null, 0, 240);
	}

	@Test
	public void helpTextScrollsByKeysAndDragsAndGoesBackByKeyAndTap() throws Exception {
		Emulator.start();
		Emulator.keys(Emulator.DOWN, 2);
		Emulator.key(Emulator.FIRE); // "Thông tin"
		((Canvas) Emulator.waitFor(HelpCanvas.class, 3000)).repaint(); // painted twice before any key
		int[] top = text("help");
		Emulator.keys(Emulator.DOWN, 5);
		assertFalse(Arrays.equals(top, text("help-down")));
		Emulator.keys(Emulator.UP, 5);
		assertArrayEquals(top, text("help-up"));
		Emulator.display().pointerPressed(120, 250);
		Emulator.display().pointerReleased(120, 100);
		assertFalse(Arrays.equals(top, text("help-drag")));
		Emulator.keys(Emulator.UP, 20);
		assertArrayEquals(top, text("help-top"));
		Emulator.keys(Emulator.DOWN, 30); // scrolling stops at the end of the text
		int[] end = text("help-end");
		Emulator.key(Emulator.DOWN);
		assertArrayEquals(end, text("help-end"));
		Emulator.key(Emulator.RIGHT_SOFT); // "Thoát"
		Emulator.waitFor(MainMenu.class, 3000);
		Emulator.keys(Emulator.DOWN, 2);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(HelpCanvas.class, 3000);
		Emulator.tap(235, 315); // "Thoát" by a tap
		Emulator.waitFor(MainMenu.class, 3000);
	}
}
