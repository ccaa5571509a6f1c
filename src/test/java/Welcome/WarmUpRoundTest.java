package Welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.LevelLoader;

public class WarmUpRoundTest {
	/** In the open question: "Chọn đáp án", then the right option (rows A..D) and select. */
	private static void chooseRightOption() throws Exception {
		Emulator.key(Emulator.RIGHT_SOFT);
		String[] options = LevelLoader.getAnswers(QuestionView.questionIndex)[0];
		Emulator.keys(Emulator.DOWN, Arrays.asList(options).indexOf(QuestionView.getCorrectAnswer()));
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		Emulator.key(Emulator.FIRE); // OK
		Emulator.waitFor(LevelCanvas.class, 3000);
	}

	/** "Menu", "Giải hình lớn", the guess typed; the round answers with an alert. */
	private static void guessPicture(String guess) throws Exception {
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, guess);
		Emulator.waitFor(Alert.class, 3000);
	}

	@Test
	public void tilesHintsSkipAndPictureGuessesLeadThroughTwoLessonsToTangToc() throws Exception {
		Emulator.start();
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(MenuCanvas.class, 3000);
		Emulator.key(Emulator.FIRE); // "Khởi động"
		Emulator.waitFor(LevelCanvas.class, 3000);
		assertEquals(1, MainMenu.lesson); // BÀI 1
		Emulator.key(Emulator.FIRE); // top-left tile
		assertEquals(60, MenuCanvas.secondsLeft);
		chooseRightOption();
		assertEquals(10, MainMenu.points);

		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.LEFT_SOFT); // question menu: "Trợ giúp"
		Emulator.key(Emulator.FIRE);
		Emulator.command("OK"); // the hint alert
		chooseRightOption();
		assertEquals(15, MainMenu.points); // half marks after help

		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Thread.sleep(1500);
		assertTrue("countdown " + MenuCanvas.secondsLeft, MenuCanvas.secondsLeft < 60);
		Emulator.key(Emulator.LEFT_SOFT); // the hint, then skipped
		Emulator.key(Emulator.FIRE);
		Emulator.command("OK");
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.DOWN); // "Bỏ qua"
		Emulator.key(Emulator.FIRE);
		Canvas skip = (Canvas) Emulator.waitFor(HelpScreen.class, 3000);
		for (int i = 0; i < 2; i++) { // painted three times: the short text still does not scroll
			skip.repaint();
			Emulator.sync();
		}
		int[] question = Emulator.screen("warmup-skip").getRGB(0, 20, 240, 270, null, 0, 240);
		Emulator.key(Emulator.DOWN);
		assertArrayEquals(question, Emulator.screen("warmup-skip").getRGB(0, 20, 240, 270, null, 0, 240));
		Emulator.key(Emulator.RIGHT_SOFT); // OK: the tile is lost
		Emulator.waitFor(LevelCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		assertEquals(0x808080, Emulator.screen("warmup-skipped").getRGB(160, 200) & 0xFFFFFF);
		Emulator.key(Emulator.LEFT);
		Emulator.key(Emulator.FIRE);
		chooseRightOption();
		assertEquals(25, MainMenu.points); // full marks: the hint went with the skipped tile

		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.DOWN); // "Gợi ý"
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(HintImageCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(LevelCanvas.class, 3000);

		guessPicture("sai");
		assertEquals(2, MainMenu.lives); // a life lost
		Emulator.waitFor(LevelCanvas.class, 3000);
		guessPicture(LevelCanvas.answerA.toUpperCase());
		assertEquals(45, MainMenu.points);
		Emulator.command("OK");
		Emulator.key(Emulator.RIGHT_SOFT); // "Tiếp tục"
		assertEquals(2, MainMenu.lesson); // BÀI 2

		Emulator.key(Emulator.FIRE);
		chooseRightOption();
		guessPicture(LevelCanvas.answerB);
		assertEquals(75, MainMenu.points);
		Emulator.command("OK");
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
	}
}
