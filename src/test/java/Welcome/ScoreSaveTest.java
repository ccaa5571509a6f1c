/*
 * Exercises ScoreSaveCanvas from a Tăng tốc round. A name typed followed by "Trở lại" returns to
 * the round with its state kept, and an empty name raises an alert. A name with OK stores one
 * "score" record and shows HighScoreCanvas. A later round lost on all six tiles shows "Game Over",
 * and the score box's left soft key then goes to the main menu. openSave() needs a round on
 * screen, because it opens the round's menu with the left soft key.
 */
package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreSaveTest {
	static void openSave() throws Exception {
		// The left soft key opens the round menu; two downs and FIRE pick its third item, the
		// score box.
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.keys(Emulator.DOWN, 2);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
	}

	@Test
	public void luuDiemSavesNameAndScoreAndTroLaiReturnsToTheRound() throws Exception {
		SpeedLevelTest.openRound(2, SpeedLevelCanvas.class);
		Emulator.key(Emulator.FIRE);
		Emulator.type(Emulator.FIRE, QuestionView.getCorrectAnswer());
		Emulator.waitFor(AnswerFeedbackCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		// a name typed, then "Trở lại": back to the round, the answered tile untouched
		openSave();
		Emulator.type(Emulator.RIGHT_SOFT, "An");
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		// The pause lets the round repaint before a pixel is read.
		Thread.sleep(300);
		// (60, 100) lies in tile 1; white there shows that its picture is still uncovered.
		assertEquals("tile 1 still shows its picture", 0xFFFFFF, Emulator.screen("save_back").getRGB(60, 100) & 0xFFFFFF);
		// the round still plays: another tile opens and its countdown runs
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.FIRE);
		Thread.sleep(1200);
		assertEquals(SpeedLevelCanvas.class, Emulator.current().getClass());
		// A value below 50 shows that the second tile's countdown started.
		assertTrue(MenuCanvas.secondsLeft < 50);
		// The round menu's second item opens HelpScreen, and FIRE returns to the round.
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(HelpScreen.class, 3000);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		// an empty name gives an alert
		openSave();
		// The name box is cancelled with "Trở lại", so the name stays empty and the next right
		// soft key raises the alert.
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(TextBox.class, 3000);
		Emulator.command("Trở lại");
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(Alert.class, 3000);
		Emulator.command("OK");
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
		// OK saves name and score and shows the high scores
		Emulator.type(Emulator.RIGHT_SOFT, "Binh");
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(HighScoreCanvas.class, 3000);
		Emulator.screen("save_highscore");
		// Exactly one record is expected: "An" was never confirmed with OK, and the stored score
		// is 10, from the single right tile.
		RecordStore store = RecordStore.openRecordStore("score", false);
		assertEquals(1, store.getNumRecords());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		assertEquals("Binh", in.readUTF());
		assertEquals(10, in.readInt());
		store.closeRecordStore();
		// a new round after saving: all six tiles lost is game over, then "Trở lại" goes to the menu
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor(MainMenu.class, 3000);
		// FIRE on the main menu reaches MenuCanvas; one down then starts Tăng tốc.
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(MenuCanvas.class, 3000);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		// The first entry repeats zero times, so the first tile answered is the one already
		// selected; the other five moves reach five more tiles.
		int[] moves = { 0, Emulator.RIGHT, Emulator.DOWN, Emulator.LEFT, Emulator.DOWN, Emulator.RIGHT };
		for (int i = 0; i < moves.length; i++) {
			Emulator.keys(moves[i], i > 0 ? 1 : 0);
			Emulator.key(Emulator.FIRE);
			Emulator.type(Emulator.FIRE, "sai");
			Emulator.waitFor(Alert.class, 3000);
			// Waits past each wrong-answer alert; after the sixth tile the current screen is the
			// Game Over alert instead.
			Thread.sleep(1300);
		}
		assertEquals("Game Over", ((Alert) Emulator.current()).getTitle());
		Emulator.command("OK");
		Emulator.waitFor(ScoreSaveCanvas.class, 3000);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor(MainMenu.class, 3000);
	}
}
