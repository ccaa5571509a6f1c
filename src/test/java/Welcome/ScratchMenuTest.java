package Welcome;

import org.junit.Test;

public class ScratchMenuTest {
	@Test
	public void explore() throws Exception {
		Emulator.start();
		unnamed.LevelStore.saveLevel(3);
		Emulator.screen("s-menu");
		Emulator.key(Emulator.FIRE);
		System.out.println("after fire: " + Emulator.current());
		Emulator.screen("s-list");
		Emulator.keys(Emulator.DOWN, 4);
		Emulator.screen("s-list-down4");
		Emulator.keys(Emulator.UP, 2);
		Emulator.screen("s-list-up2");
		Emulator.display().pointerPressed(100, 250);
		Emulator.display().pointerReleased(100, 150);
		Emulator.sync();
		Emulator.screen("s-list-drag-up");
		Emulator.display().pointerPressed(100, 150);
		Emulator.display().pointerReleased(100, 250);
		Emulator.sync();
		Emulator.screen("s-list-drag-down");
		Emulator.key(Emulator.LEFT_SOFT);
		System.out.println("after lsoft: " + Emulator.current());
		Emulator.screen("s-back");
	}
}
