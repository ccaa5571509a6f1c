package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import unnamed.ScoreStore;

public class HighScoreTest {
	/** Pixels of the given colour in text row i of the score panel. */
	private static int inRow(BufferedImage screen, int i, int color) {
		int pitch = Font.getFont(0, 1, 0).getHeight() + 4, count = 0;
		for (int y = 49 + i * pitch + 1; y < 49 + (i + 1) * pitch - 1; y++) {
			for (int x = 40; x < 200; x++) {
				count += (screen.getRGB(x, y) & 0xFFFFFF) == color ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void showsTopFiveHighestFirstAndGoesBack() throws Exception {
		Emulator.start();
		String[] names = { "An", "Binh", "Chi", "Dung", "Em", "Giang", "Ha" };
		int[] scores = { 30, 70, 10, 50, 90, 20, 60 };
		for (int i = 0; i < names.length; i++) {
			new ScoreStore().saveScore(names[i], scores[i]);
		}
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE); // "Điểm cao"
		Emulator.waitFor(HighScoreCanvas.class, 3000);
		BufferedImage screen = Emulator.screen("highscores");
		// The best in red, the next four in blue, and no sixth row.
		assertTrue(inRow(screen, 0, 0xFF0000) > 0);
		for (int i = 1; i < 5; i++) {
			assertTrue("row " + i, inRow(screen, i, 0x0000FF) > 0);
		}
		assertEquals(0, inRow(screen, 5, 0x0000FF));
		Emulator.key(Emulator.LEFT_SOFT); // "Thoát"
		Emulator.waitFor(MainMenu.class, 3000);
	}
}
