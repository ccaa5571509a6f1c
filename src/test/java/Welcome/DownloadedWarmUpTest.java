package Welcome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.ImageInfoStore;

public class DownloadedWarmUpTest {
	/** Picks the right choice, or the one after it, from the open question's answer list. */
	static void choose(boolean right) throws Exception {
		Emulator.key(Emulator.RIGHT_SOFT);
		int choice = Downloaded.rightChoice();
		Emulator.keys(Emulator.DOWN, (right ? choice : choice % 4 + 1) - 1);
		Emulator.key(Emulator.FIRE);
	}

	@Test
	public void twoLessonsOfChoicesThenTheBigPictureLeadOutOfKhoiDong() throws Exception {
		Downloaded.round(1, GameCanvas.class);
		Emulator.screen("dl-warmup");
		Emulator.key(Emulator.FIRE);
		choose(true);
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(10, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		// tile 2: "Trợ giúp" shows the hint, then right: 5 points
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.FIRE);
		Downloaded.hint(GameCanvas.class);
		choose(true);
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(15, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		// tile 4: a wrong choice
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		choose(false);
		assertEquals("Chưa chính xác", Downloaded.alert());
		Emulator.waitFor(GameCanvas.class, 3000);
		// "Giải hình lớn" on open tile 3: wrong costs a life, right gives 20
		Emulator.key(Emulator.LEFT);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, "sai");
		assertEquals("Chưa chính xác", Downloaded.alert());
		Emulator.waitFor(GameCanvas.class, 3000);
		assertEquals(2, MainMenu.lives);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, Downloaded.answer(MainMenu.warmUpPictureIds[0]).toUpperCase());
		assertEquals("Bạn đã vượt qua BÀI 1.Nhấn Tiếp tục để sang bài tiếp theo", Downloaded.alert());
		assertEquals(35, MainMenu.points);
		Emulator.command("OK");
		// the select key moves on to lesson 2, whose first question is its own
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(GameCanvas.class, 3000);
		Thread.sleep(2000); // a look at the board, while the timer thread spins
		Emulator.key(Emulator.FIRE);
		assertEquals(Downloaded.answer(MainMenu.warmUpPictureIds[6]), ImageInfoStore.getName());
		// the hint, then the countdown runs out: the tile is lost, the hint with it
		Downloaded.hint(GameCanvas.class);
		ChoiceCanvas.secondsLeft = 1; // instead of waiting the 60 s
		assertEquals("Hết thời gian", Downloaded.alert());
		Emulator.waitFor(GameCanvas.class, 3000);
		// tile 2: "Bỏ qua", confirmed, returns to the round with the tile lost
		Emulator.key(Emulator.RIGHT);
		Downloaded.skip(GameCanvas.class);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		choose(true);
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(45, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		// "Lưu điểm" and back to the round
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.keys(Emulator.DOWN, 2);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor(GameCanvas.class, 3000);
		Emulator.key(Emulator.LEFT_SOFT); // the menu left open closes
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, Downloaded.answer(MainMenu.warmUpPictureIds[5]));
		assertEquals("Bạn đã vượt qua màn Khởi động. Nhấn tiếp tục để sang màn Tăng tốc", Downloaded.alert());
		assertEquals(65, MainMenu.points);
		Emulator.command("OK");
		Emulator.screen("dl-warmup-won");
		Emulator.key(Emulator.RIGHT_SOFT);
		// back at the downloaded level's menu, Tăng tốc fetches its own pictures
		Emulator.waitFor(ChoiceCanvas.class, 3000);
		assertEquals("both lessons' timers stopped", 0, Emulator.timers(GameCanvas.class));
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(GuideCanvas.class, 3000);
	}
}
