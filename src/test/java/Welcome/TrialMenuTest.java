package Welcome;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

import unnamed.LevelLoader;

public class TrialMenuTest {
	@Test
	public void levelOneRowOpensTheBundledRoundsAndBackReturnsToTheList() throws Exception {
		Emulator.start();
		Emulator.key(Emulator.FIRE); // "Bắt đầu chơi"
		Emulator.key(Emulator.FIRE); // "Level 1"
		Emulator.waitFor(MenuCanvas.class, 3000);
		// The bundled level is read, down to its last question.
		assertEquals("Ông trăng", LevelLoader.getResultSign(29));
		// "Khởi động" lit, "Tăng tốc" and "Về đích" below it (items 35 px apart from y 88).
		BufferedImage screen = Emulator.screen("trialmenu");
		assertEquals(0xE99649, screen.getRGB(200, 103) & 0xFFFFFF);
		assertEquals(0xB0711F, screen.getRGB(200, 173) & 0xFFFFFF);
		Emulator.key(Emulator.LEFT_SOFT); // "Trở lại"
		Emulator.waitFor(MainMenu.class, 3000);
		assertEquals(2, MainMenu.menuMode);
	}
}
