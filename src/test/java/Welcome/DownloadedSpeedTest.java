package Welcome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.ImageInfoStore;

public class DownloadedSpeedTest {
	@Test
	public void typedAnswersTimeoutAndBigPictureLeadOnToVeDich() throws Exception {
		Downloaded.round(2, ChallengeCanvas.class);
		Emulator.screen("dl-speed");
		Emulator.key(Emulator.FIRE);
		Emulator.type(Emulator.FIRE, ImageInfoStore.getOwner()); // answer_ascii
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(10, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		// tile 2: the hint first, then right in capitals: 5 points
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.FIRE);
		Downloaded.hint(ChallengeCanvas.class);
		Emulator.type(Emulator.RIGHT_SOFT, ImageInfoStore.getName().toUpperCase());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(15, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		// tile 4: the hint, then wrong; tile 3 timed out
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Downloaded.hint(ChallengeCanvas.class);
		Emulator.type(Emulator.FIRE, "sai");
		assertEquals("Chưa chính xác", Downloaded.alert());
		Emulator.waitFor(ChallengeCanvas.class, 3000);
		Emulator.key(Emulator.LEFT);
		Thread.sleep(2000); // a look at the board, while the timer thread spins
		Emulator.key(Emulator.FIRE);
		ChoiceCanvas.secondsLeft = 1; // instead of waiting the 50 s
		assertEquals("Hết thời gian", Downloaded.alert());
		Emulator.waitFor(ChallengeCanvas.class, 3000);
		assertEquals(15, MainMenu.points);
		// tile 5 right: full 10 points, the hint of tile 4 spent
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.type(Emulator.FIRE, ImageInfoStore.getOwner());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(25, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		// the big picture, then the select key on open tile 6: on to Về đích's pictures
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.RIGHT_SOFT, Downloaded.answer(MainMenu.speedPictureIds[6]));
		assertEquals("Bạn đã vượt qua màn Tăng tốc .Chọn Tiếp tục để sang màn Về đích", Downloaded.alert());
		assertEquals(45, MainMenu.points);
		Emulator.command("OK");
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(GuideCanvas.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(LevelScreen.class, 20000);
		assertEquals(0, Emulator.timers(ChallengeCanvas.class));
	}
}
