/*
 * Plays Khởi động to a loss. One tile is answered right through its option list, then three wrong
 * big-picture guesses bring the loss alert and the score box. No LevelCanvas thread may be left in
 * run().
 */
package Welcome;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import unnamed.LevelLoader;

public class WarmUpGameOverTest {
	@Test
	public void thirdWrongPictureGuessEndsTheGameAtTheScoreBox() throws Exception {
		Emulator.start();
		// FIRE twice selects "Bắt đầu chơi", then the "Level 1" row.
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(MenuCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(LevelCanvas.class, 3000);
		Emulator.key(Emulator.FIRE); // a tile, answered right so the picture may be guessed
		// The right soft key lists the tile's options. The right option's index in the first
		// answer set gives the number of down presses: index 2 means two presses.
		Emulator.key(Emulator.RIGHT_SOFT);
		String[] options = LevelLoader.getAnswers(QuestionView.questionIndex)[0];
		Emulator.keys(Emulator.DOWN, Arrays.asList(options).indexOf(QuestionView.getCorrectAnswer()));
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		for (int guess = 0; guess < 3; guess++) {
			Emulator.waitFor(LevelCanvas.class, 3000);
			Emulator.key(Emulator.LEFT_SOFT); // "Menu", "Giải hình lớn"
			Emulator.type(Emulator.FIRE, "sai");
			Emulator.waitFor(Alert.class, 3000);
		}
		assertEquals("Bạn đã thua !", ((Alert) Emulator.current()).getString());
		Emulator.command("OK");
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
		// timers() first sleeps 500 ms, so a stopped timer thread has time to end before threads
		// are counted.
		assertEquals(0, Emulator.timers(LevelCanvas.class));
	}
}
