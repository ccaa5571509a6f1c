package Welcome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.ClientIdStore;
import unnamed.ImageInfoStore;

public class DownloadedFinishTest {
	@Test
	public void nineTilesThenTheBigPictureOfferLevel3() throws Exception {
		Downloaded.round(3, LevelScreen.class);
		Emulator.screen("dl-finish");
		// tile 1: the hint first, then right: 5 points
		Emulator.key(Emulator.FIRE);
		Downloaded.hint(LevelScreen.class);
		Emulator.type(Emulator.FIRE, ImageInfoStore.getOwner());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(5, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(LevelScreen.class, 3000);
		// tile 2: "Bỏ qua", confirmed; tile 3: the countdown runs out
		Emulator.key(Emulator.RIGHT);
		Downloaded.skip(LevelScreen.class);
		Emulator.key(Emulator.RIGHT);
		Thread.sleep(2000); // a look at the board, while the timer thread spins
		Emulator.key(Emulator.FIRE);
		ChoiceCanvas.secondsLeft = 1; // instead of waiting the 40 s
		assertEquals("Hết thời gian", Downloaded.alert());
		Emulator.waitFor(LevelScreen.class, 3000);
		// the other six wrong: every tile closed, one life lost to a wrong big picture
		int[] moves = { Emulator.DOWN, Emulator.LEFT, Emulator.LEFT, Emulator.DOWN, Emulator.RIGHT, Emulator.RIGHT };
		for (int i = 0; i < moves.length; i++) {
			Emulator.key(moves[i]);
			Emulator.key(Emulator.FIRE);
			Emulator.type(Emulator.FIRE, "sai");
			assertEquals("Chưa chính xác", Downloaded.alert());
			Emulator.waitFor(LevelScreen.class, 3000);
		}
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.RIGHT_SOFT, "sai");
		assertEquals("Chưa chính xác", Downloaded.alert());
		Emulator.waitFor(LevelScreen.class, 3000);
		assertEquals(2, MainMenu.lives);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.RIGHT_SOFT, Downloaded.answer(MainMenu.finishPictureIds[9]));
		assertEquals("Bạn đã vượt qua màn Về đích. Chọn Lên đời để chơi tiếp", Downloaded.alert());
		assertEquals(25, MainMenu.points);
		Emulator.command("OK");
		Emulator.screen("dl-finish-won");
		// "Lên đời": the activation of level 3, whose SMS the billing stand-in refuses
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(ActivationCanvas.class, 3000);
		assertEquals(0, Emulator.timers(LevelScreen.class));
		Emulator.key(Emulator.RIGHT_SOFT);
		for (int i = 0; i < 50 && Connection.lastText == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("DLL100008 " + ClientIdStore.loadClientId() + " 123 3", Connection.lastText);
	}
}
