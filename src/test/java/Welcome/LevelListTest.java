package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import unnamed.LevelStore;

public class LevelListTest {
	private static final int LIT = 0xE99649, ROW = 0xB0711F;

	/** Colour of the list's row area at x 200 (right of the centred label). */
	private static int at(String name, int y) throws Exception {
		return Emulator.screen(name).getRGB(200, y) & 0xFFFFFF;
	}

	private static void drag(int fromY, int toY) throws Exception {
		Emulator.display().pointerPressed(200, fromY);
		Emulator.display().pointerReleased(200, toY);
		Emulator.sync();
	}

	@Test
	public void listShowsBoughtLevelsScrollsAndStopsBackToMenu() throws Exception {
		Emulator.start();
		MainMenu menu = (MainMenu) Emulator.current();
		LevelStore.saveLevel(8);
		Emulator.key(Emulator.FIRE); // "Bắt đầu chơi"
		assertEquals(2, MainMenu.menuMode);
		// Rows (logo 84 px, then 35 px apart): Level 1 lit, Level 2, and the "Dừng chơi" bar.
		assertEquals(LIT, at("levellist", 103));
		assertEquals(ROW, at("levellist", 138));
		assertEquals(ROW, at("levellist", 315));
		// Down stops on row 9, "Lên đời" after Level 1..8, and each press scrolls 10 px until
		// that row is above the bar.
		Emulator.keys(Emulator.DOWN, 12);
		assertEquals(9, MainMenu.selectedLevel);
		assertEquals(LIT, at("levellist-down", 88 + 8 * 35 - 110 + 5));
		drag(100, 250); // a drag scrolls 20 px
		assertEquals(LIT, at("levellist-drag", 88 + 8 * 35 - 90 + 5));
		drag(250, 100);
		drag(250, 100); // the list's end stops the second
		assertEquals(LIT, at("levellist-drag-back", 88 + 8 * 35 - 110 + 5));
		Emulator.tap(10, 312); // "Dừng chơi"
		assertSame(menu, Emulator.current());
		assertEquals(1, MainMenu.menuMode);
		// Back unscrolled, "Bắt đầu chơi" lit again.
		assertEquals(LIT, at("levellist-back", 103));
	}
}
