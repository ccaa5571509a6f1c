package Welcome;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Assert;

import unnamed.ImageInfoStore;
import unnamed.LevelStore;

/** Level 2 played as a bought level, its questions and pictures from the download-server stand-in. */
final class Downloaded {
	/**
	 * Level 2 saved as bought, then its row on the level list: ActivationCanvas fetches the question
	 * list without an SMS (the level is bought) and shows ChoiceCanvas.
	 */
	static void choiceCanvas() throws Exception {
		Emulator.downloadServer();
		Emulator.start();
		LevelStore.saveLevel(2);
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(ActivationCanvas.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(ChoiceCanvas.class, 10000);
	}

	/** ChoiceCanvas item 1..3, then "OK" on GuideCanvas: the round once its pictures are in. */
	static void round(int item, Class screen) throws Exception {
		choiceCanvas();
		Emulator.keys(Emulator.DOWN, item - 1);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(GuideCanvas.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(screen, 20000);
	}

	/** The text of the alert that shows next. */
	static String alert() throws Exception {
		return ((Alert) Emulator.waitFor(Alert.class, 3000)).getString();
	}

	/** On an open question: its menu's "Trợ giúp" shows the question's hint; OK returns to the round. */
	static void hint(Class round) throws Exception {
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.LEFT_SOFT);
		Assert.assertEquals(ImageInfoStore.getDate(), alert());
		Emulator.command("OK");
		Emulator.waitFor(round, 3000);
	}

	/** Opens the selected tile and skips it: "Bỏ qua", confirmed on HelpScreen, back to the round. */
	static void skip(Class round) throws Exception {
		Emulator.key(Emulator.FIRE);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor(HelpScreen.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(round, 3000);
	}

	/** The UTF string a record starts with, read from its store. */
	static String utf(String store, int id) throws Exception {
		RecordStore records = RecordStore.openRecordStore(store, false);
		byte[] data = records.getRecord(id);
		records.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
	}

	/** answer_text of a question, read from "ImageInfo" (ImageInfoStore's fields stay the open question's). */
	static String answer(int id) throws Exception {
		return utf("ImageInfo", id);
	}

	/** 1..4: where the open question's right answer stands among its choices. */
	static int rightChoice() {
		for (int i = 0; i < 4; i++) {
			if (ImageInfoStore.getTags()[i].equals(ImageInfoStore.getName())) {
				return i + 1;
			}
		}
		throw new AssertionError(ImageInfoStore.getName());
	}
}
