/*
 * Opens Tăng tốc six times and leaves each time by a tap on "Thoát" in the round menu. After each
 * exit it checks that no SpeedLevelCanvas thread is still in run(). At the end it checks that the
 * first question's levelIndex differed at least once.
 */
package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class SpeedLevelLeaveTest {
	@Test
	public void tangTocPicksItsPicturesAtRandomAndATappedThoatStopsItsTimer() throws Exception {
		SpeedLevelTest.openRound(2, SpeedLevelCanvas.class);
		Set<Integer> firstQuestions = new HashSet<Integer>();
		for (int round = 0; round < 6; round++) {
			if (round > 0) {
				Emulator.key(Emulator.DOWN);
				Emulator.key(Emulator.FIRE);
				Emulator.waitFor(SpeedLevelCanvas.class, 3000);
			}
			firstQuestions.add(MenuCanvas.levelIndex);
			Emulator.key(Emulator.LEFT_SOFT); // "Menu", then a tap on "Thoát"
			// The tap lands two default-font lines plus 3 px above the 320 px bottom edge, on the
			// "Thoát" row.
			Emulator.tap(10, 320 - 2 * Font.getDefaultFont().getHeight() - 3);
			Emulator.waitFor(MenuCanvas.class, 3000);
			assertEquals(0, Emulator.timers(SpeedLevelCanvas.class));
		}
		assertTrue(firstQuestions.toString(), firstQuestions.size() > 1);
	}
}
