package Welcome;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.device.ui.CommandUI;

public class Round23ScratchTest {
	static void log(String s) throws Exception {
		Emulator.sync();
		System.out.println("R23 " + s + " | screen=" + Emulator.current() + " stage=" + MainMenu.stage + " lives=" + MainMenu.speed
				+ " start=" + MenuCanvas.startValue + " qi=" + QuestionView.questionIndex + " answer=" + AnswerStore.getAnswer());
		Emulator.screen("r23_" + s);
	}

	static void command(final String label) throws Exception {
		final Displayable d = Emulator.current();
		Vector v = Emulator.display().getCurrentUI().getCommandsUI();
		Command found = null;
		for (int i = 0; i < v.size(); i++) {
			Command c = ((CommandUI) v.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) found = c;
		}
		if (found == null) throw new AssertionError("no command " + label + " on " + d);
		final Command c = found;
		Emulator.display().getDisplay().callSerially(new Runnable() {
			public void run() {
				Emulator.display().commandAction(c, d);
			}
		});
		Emulator.sync();
	}

	static void type(String text) throws Exception {
		TextBox box = (TextBox) Emulator.waitFor(TextBox.class, 3000);
		box.setString(text);
		command("OK");
		Thread.sleep(300);
	}

	@Test
	public void speed() throws Exception {
		Emulator.start();
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(MenuCanvas.class, 3000);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(SpeedLevelCanvas.class, 3000);
		log("s01_grid");
		Emulator.key(Emulator.FIRE);
		log("s02_question");
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(TextBox.class, 3000);
		log("s03_box");
		type(QuestionView.getQuestionText().toUpperCase());
		log("s04_afterRight");
		Emulator.key(Emulator.FIRE);
		Thread.sleep(300);
		log("s05_backToGrid");
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.FIRE);
		type("sai");
		log("s06_afterWrong");
		Thread.sleep(1500);
		log("s07_afterWrongAlert");
		// hint on (1,2)
		Emulator.key(Emulator.LEFT);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		log("s08_q3");
		Emulator.key(Emulator.LEFT_SOFT);
		log("s09_qmenu");
		Emulator.key(Emulator.FIRE);
		Thread.sleep(300);
		log("s10_hint");
		command("Done");
		Thread.sleep(300);
		log("s11_afterHint");
		Emulator.key(Emulator.FIRE);
		type(QuestionView.getCorrectAnswer());
		log("s12_hintRight");
		Emulator.key(Emulator.FIRE);
		Thread.sleep(300);
		// skip on (2,2)
		Emulator.key(Emulator.RIGHT);
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Thread.sleep(300);
		log("s13_skipConfirm");
		Emulator.key(Emulator.FIRE);
		Thread.sleep(300);
		log("s14_afterSkip");
		// timeout on (1,3)
		Emulator.key(Emulator.LEFT);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		log("s15_q5");
		MenuCanvas.startValue = 2;
		Thread.sleep(4500);
		log("s16_timeout");
		Thread.sleep(1500);
		log("s17_afterTimeout");
		// big picture hint
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.DOWN);
		log("s18_menu");
		Emulator.key(Emulator.FIRE);
		Thread.sleep(300);
		log("s19_bigHint");
		Emulator.key(Emulator.FIRE);
		Thread.sleep(300);
		log("s20_afterBigHint");
		// big picture wrong
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.FIRE);
		type("sai");
		log("s21_bigWrong");
		Thread.sleep(1500);
		log("s22_afterBigWrong");
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.FIRE);
		type(unnamed.LevelLoader.getResultText(18));
		log("s23_bigRight");
		Thread.sleep(1500);
		log("s24_win");
		Emulator.key(Emulator.RIGHT_SOFT);
		Thread.sleep(500);
		log("s25_next");
		Thread.sleep(500);
		log("s26_next");
	}
}
