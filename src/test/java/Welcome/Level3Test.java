/*
 * Plays Về đích (Level3Canvas). One tile is answered right for 10 points, and the other eight are
 * answered wrong without scoring. The big picture is then guessed right for 20 more, and the right
 * soft key opens ActivationCanvas with level 2 unlocked.
 */
package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import unnamed.LevelLoader;

public class Level3Test {
	@Test
	public void nineTilesThenBigPictureOffersLenDoi() throws Exception {
		// big is MenuCanvas.levelIndex + 9, the loader entry whose answer is the big picture.
		int big = SpeedLevelTest.openRound(3, Level3Canvas.class);
		Thread.sleep(2000); // a look at the board first: the timer thread is spinning meanwhile
		Emulator.key(Emulator.FIRE);
		Thread.sleep(1200);
		// About 1.2 s after the tile opens, the 40 s countdown must read 36 to 39.
		assertTrue("40 s countdown runs", MenuCanvas.secondsLeft < 40 && MenuCanvas.secondsLeft > 35);
		Emulator.type(Emulator.FIRE, QuestionView.getCorrectAnswer());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		assertEquals(10, MainMenu.points);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(Level3Canvas.class, 3000);
		// the other eight tiles wrong: each is lost, none scores
		int[] moves = { Emulator.RIGHT, Emulator.RIGHT, Emulator.DOWN, Emulator.LEFT, Emulator.LEFT, Emulator.DOWN, Emulator.RIGHT, Emulator.RIGHT };
		// Each move steps to another tile; a wrong answer shows an alert, and then the board
		// returns.
		for (int i = 0; i < moves.length; i++) {
			Emulator.key(moves[i]);
			Emulator.key(Emulator.FIRE);
			Emulator.type(Emulator.FIRE, "sai");
			Emulator.waitFor(Alert.class, 3000);
			Emulator.waitFor(Level3Canvas.class, 3000);
		}
		assertEquals(10, MainMenu.points);
		Emulator.key(Emulator.LEFT_SOFT);
		// The left soft key opens the big-picture answer box, and getResultSign(big) is its right
		// answer.
		Emulator.type(Emulator.FIRE, LevelLoader.getResultSign(big));
		Emulator.waitFor(Alert.class, 3000);
		Emulator.waitFor(Level3Canvas.class, 3000);
		// The big picture adds 20: 10 + 20 = 30.
		assertEquals(30, MainMenu.points);
		Emulator.screen("level3_won");
		// "Lên đời"
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(ActivationCanvas.class, 3000);
		// Winning this round raises MainMenu.unlockedLevel to 2.
		assertEquals(2, MainMenu.unlockedLevel);
	}
}
