/*
 * Loads the level bundled with the game and checks the first question's fields against known text.
 * It then checks that each of the 30 questions lists its right answer among its four options and
 * has non-empty fields, and that index 30 is out of range.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class LevelLoaderTest {
	@Test
	public void readsTheThirtyQuestionsOfTheBundledLevel() {
		// loadLevel runs on a new instance, but the static getters below read what it loaded.
		new LevelLoader().loadLevel();
		assertEquals("Con mèo", LevelLoader.getResultSign(0));
		assertEquals("con meo", LevelLoader.getResultText(0));
		assertEquals("Con vật bắt chuột", LevelLoader.getSuggest(0));
		assertEquals("Loài vật nuôi trong nhà, kêu meo meo", LevelLoader.getMean(0));
		assertEquals(Arrays.asList("Con mèo", "Con chó", "Con gà", "Con vịt"), Arrays.asList(LevelLoader.getAnswers(0)[0]));
		for (int i = 0; i < 30; i++) {
			assertTrue("question " + i, Arrays.asList(LevelLoader.getAnswers(i)[0]).contains(LevelLoader.getResultSign(i)));
			assertTrue("question " + i, LevelLoader.getResultText(i).length() > 0 && LevelLoader.getSuggest(i).length() > 0
					&& LevelLoader.getMean(i).length() > 0);
		}
		// Index 30 must throw ArrayIndexOutOfBoundsException; reaching the throw means the level
		// holds more than 30 entries.
		try {
			LevelLoader.getResultSign(30);
			throw new AssertionError("more than 30 questions");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}
