package Welcome;

import org.junit.Test;

public class Round1ScratchTest {
	static void st(String n) throws Exception {
		System.out.println("STATE " + n + " cur=" + Emulator.current() + " stage=" + MainMenu.stage + " score=" + MainMenu.score
				+ " speed=" + MainMenu.speed + " qi=" + QuestionView.questionIndex + " li=" + MenuCanvas.levelIndex + " t=" + MenuCanvas.startValue);
		Emulator.screen(n);
	}
	static int correct() {
		String[][] a = unnamed.LevelLoader.getAnswers(QuestionView.questionIndex);
		for (int i = 0; i < 4; i++) if (a[0][i].equals(unnamed.LevelLoader.getResultSign(QuestionView.questionIndex))) return i + 1;
		return -1;
	}
	@Test
	public void explore() throws Exception {
		Emulator.start();
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(MenuCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(LevelCanvas.class, 3000);
		st("r1_a_grid");
		Emulator.key(Emulator.FIRE);
		st("r1_b_question");
		Emulator.key(Emulator.RIGHT_SOFT);
		st("r1_c_options");
		int c = correct();
		System.out.println("correct=" + c);
		Emulator.keys(Emulator.DOWN, c - 1);
		Emulator.key(Emulator.FIRE);
		st("r1_d_after");
		Emulator.key(Emulator.FIRE);
		st("r1_e_back");
	}
}
