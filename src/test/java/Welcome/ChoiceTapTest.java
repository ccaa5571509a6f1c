package Welcome;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ChoiceTapTest {
	@Test
	public void thirdRowTapAfterTheFirstSetsOnlyItsFlag() throws Exception {
		Downloaded.choiceCanvas();
		Emulator.tap(100, 103); // "Khởi động": warmUpChosen set for GuideCanvas
		Emulator.waitFor(GuideCanvas.class, 3000);
		Emulator.key(Emulator.LEFT_SOFT); // "Thoát" to the level list
		Emulator.waitFor(MainMenu.class, 3000);
		Emulator.tap(100, 138); // Level 2 again
		Emulator.waitFor(ChoiceCanvas.class, 3000);
		Emulator.tap(100, 173); // "Về đích", as its key does
		Emulator.waitFor(GuideCanvas.class, 3000);
		assertFalse(MainMenu.warmUpChosen);
	}
}
