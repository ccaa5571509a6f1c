package Welcome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.Headless;

public class ShortScreenStopTest {
	@Test
	public void stopOverTheExitRowOnlyLeavesTheList() throws Exception {
		// 250 px tall: the list's "Dừng chơi" bar lies where the menu draws "Thoát" (y 227..258)
		Headless.main(new String[] { "--resizableDevice", "240", "250", "--appclassloader", "system", "Welcome.Start" });
		MainMenu menu = (MainMenu) Emulator.waitFor(MainMenu.class, 10000);
		Emulator.key(Emulator.FIRE);
		Emulator.tap(10, 240);
		assertEquals(menu, Emulator.waitFor(MainMenu.class, 3000));
		assertEquals(1, MainMenu.menuMode);
	}
}
