package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import unnamed.LevelLoader;

public class SpeedLevelTest {
	/** "Bắt đầu chơi", row "Level 1", then the MenuCanvas item; returns the entry of the big picture. */
	static int openRound(int menuItem, Class round) throws Exception {
		Emulator.start();
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(MenuCanvas.class, 3000);
		Emulator.keys(Emulator.DOWN, menuItem - 1);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(round, 3000);
		return MenuCanvas.levelIndex + (menuItem == 2 ? 6 : 9);
	}

	@Test
	public void typedAnswersHintAndBigPictureLeadOnToVeDichAndLenDoi() throws Exception {
		int big = openRound(2, SpeedLevelCanvas.class);
		Thread.sleep(2000); // a look at the board first: the timer thread is spinning meanwhile
		Emulator.key(Emulator.FIRE);
		Thread.sleep(1200);
		assertTrue("50 s countdown runs", MenuCanvas.secondsLeft < 50 && MenuCanvas.secondsLeft > 45);
		Emulator.type(Emulator.FIRE, QuestionView.getResultText().toUpperCase());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(10, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		// tile 2: the hint first, then right: 5 points
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(Alert.class, 3000);
		Emulator.command("OK");
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		Emulator.type(Emulator.FIRE, QuestionView.getCorrectAnswer());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(15, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		// tile 3: the hint, then wrong: no points; tile 4 right: full 10, the hint spent
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.FIRE);
		Emulator.command("OK");
		Emulator.type(Emulator.FIRE, "sai");
		Emulator.waitFor(Alert.class, 3000);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		assertEquals(15, MainMenu.points);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.type(Emulator.FIRE, QuestionView.getCorrectAnswer());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(25, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		// "Giải hình lớn": wrong costs a life, right gives 20 and the win screen
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, "sai");
		Emulator.waitFor(Alert.class, 3000);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		assertEquals(2, MainMenu.lives);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, LevelLoader.getResultText(big));
		Emulator.waitFor(Alert.class, 3000);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		assertEquals(45, MainMenu.points);
		Emulator.screen("speed_won");
		// the select key on an open tile: on to Về đích; won there, the select key opens "Lên đời"
		Emulator.key(Emulator.LEFT);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(Level3Canvas.class, 3000);
		big = MenuCanvas.levelIndex + 9;
		Emulator.key(Emulator.FIRE);
		Emulator.type(Emulator.FIRE, QuestionView.getCorrectAnswer());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(Level3Canvas.class, 3000);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.type(Emulator.FIRE, LevelLoader.getResultText(big));
		Emulator.waitFor(Alert.class, 3000);
		Emulator.waitFor(Level3Canvas.class, 3000);
		assertEquals(75, MainMenu.points);
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(ActivationCanvas.class, 3000);
	}
}
