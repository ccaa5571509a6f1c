package Welcome;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import unnamed.LevelLoader;

public class WarmUpLeaveTest {
	/** Opens the selected tile and picks its right option, or the one after it. */
	private static void answer(boolean right) throws Exception {
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.RIGHT_SOFT);
		int choice = Arrays.asList(LevelLoader.getAnswers(QuestionView.questionIndex)[0]).indexOf(QuestionView.getCorrectAnswer());
		Emulator.keys(Emulator.DOWN, right ? choice : (choice + 1) % 4);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(right ? AnswerFeedbackCanvas.class : Alert.class, 3000);
		if (right) {
			Emulator.key(Emulator.FIRE);
		} else {
			Thread.sleep(1200); // the 1 s alert
		}
	}

	/** Answers all four tiles: the first right or wrong, the other three wrong. */
	private static void fourTiles(boolean firstRight) throws Exception {
		answer(firstRight);
		Emulator.key(Emulator.RIGHT);
		answer(false);
		Emulator.key(Emulator.DOWN);
		answer(false);
		Emulator.key(Emulator.LEFT);
		answer(false);
	}

	@Test
	public void leavingKhoiDongStopsItsTimerAndThoatAfterAWinStartsAFreshGame() throws Exception {
		SpeedLevelTest.openRound(1, LevelCanvas.class);
		// won with a life lost, then "Thoát": the next game starts at 0 points and 3 lives
		answer(true);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, "sai");
		Emulator.waitFor(Alert.class, 3000);
		Emulator.waitFor(LevelCanvas.class, 3000);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, LevelCanvas.answerA);
		Emulator.waitFor(Alert.class, 3000);
		Emulator.command("OK");
		Emulator.waitFor(LevelCanvas.class, 3000);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor(MenuCanvas.class, 3000);
		assertEquals(0, MainMenu.points);
		assertEquals(3, MainMenu.lives);
		// all four tiles used, "Bỏ qua" on to BÀI 2: one timer left
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(LevelCanvas.class, 3000);
		fourTiles(true);
		Emulator.key(Emulator.RIGHT_SOFT);
		assertEquals(2, MainMenu.lesson);
		assertEquals(1, Emulator.timers(LevelCanvas.class));
		// "Menu", "Thoát"
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.UP);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(MenuCanvas.class, 3000);
		assertEquals(0, Emulator.timers(LevelCanvas.class));
		// all four tiles missed: game over
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(LevelCanvas.class, 3000);
		fourTiles(false);
		assertEquals("Bạn đã thua !", ((Alert) Emulator.waitFor(Alert.class, 3000)).getString());
		Emulator.command("OK");
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
		assertEquals(0, Emulator.timers(LevelCanvas.class));
	}
}
