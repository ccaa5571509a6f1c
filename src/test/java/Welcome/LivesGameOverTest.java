/*
 * Checks that three wrong big-picture guesses end both the Tăng tốc and the Về đích round. Each
 * ends with the loss alert, then ScoreSaveCanvas, with no thread of that round's canvas still in
 * run(). The second round is reached from the main menu through the score box's left soft key.
 */
package Welcome;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class LivesGameOverTest {
	/** One tile answered right, then three wrong picture guesses: the game-over alert, then the score box. */
	private static void loseThreeLives(Class round) throws Exception {
		Emulator.key(Emulator.FIRE);
		Emulator.type(Emulator.FIRE, QuestionView.getCorrectAnswer());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		// Lives start at three, so the third wrong guess is the one that brings the loss alert.
		for (int guess = 0; guess < 3; guess++) {
			Emulator.waitFor(round, 3000);
			Emulator.key(Emulator.LEFT_SOFT); // "Menu", "Giải hình lớn"
			Emulator.type(Emulator.FIRE, "sai");
			Emulator.waitFor(Alert.class, 3000);
		}
		assertEquals("Bạn đã thua !", ((Alert) Emulator.current()).getString());
		Emulator.command("OK");
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
	}

	@Test
	public void thirdWrongPictureGuessInTangTocAndVeDichReachesTheScoreBox() throws Exception {
		SpeedLevelTest.openRound(2, SpeedLevelCanvas.class);
		loseThreeLives(SpeedLevelCanvas.class);
		assertEquals(0, Emulator.timers(SpeedLevelCanvas.class));
		// The score box's left soft key returns to the main menu, and FIRE there reopens
		// MenuCanvas.
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor(MainMenu.class, 3000);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(MenuCanvas.class, 3000);
		// Two downs move to the third MenuCanvas item, Về đích.
		Emulator.keys(Emulator.DOWN, 2);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(Level3Canvas.class, 3000);
		loseThreeLives(Level3Canvas.class);
		assertEquals(0, Emulator.timers(Level3Canvas.class));
	}
}
