package Welcome;

import org.junit.Test;

import unnamed.LevelStore;

public class MenuChoiceTest {
	@Test
	public void listOpenedByTapAfterKeysSelectsOnlyTheLevel() throws Exception {
		Emulator.start();
		LevelStore.saveLevel(4);
		Emulator.keys(Emulator.DOWN, 4); // "Thoát" lit
		Emulator.tap(100, 103); // "Bắt đầu chơi": the list, its row 5 "Lên đời" lit
		Emulator.key(Emulator.FIRE); // the level-up row, and not "Thoát" as well
		Emulator.waitFor(ActivationCanvas.class, 3000);
	}
}
