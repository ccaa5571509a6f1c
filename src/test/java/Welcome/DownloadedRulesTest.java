package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.ImageCache;
import unnamed.ImageRecordLoader;

public class DownloadedRulesTest {
	/** A new store holding one record per row, each row written as UTF strings. */
	static void store(String name, String[][] rows) throws Exception {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
			// not there yet
		}
		RecordStore store = RecordStore.openRecordStore(name, true);
		for (int i = 0; i < rows.length; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int k = 0; k < rows[i].length; k++) {
				out.writeUTF(rows[i][k]);
			}
			store.addRecord(bytes.toByteArray(), 0, bytes.size());
		}
		store.closeRecordStore();
	}

	/** The choice whose text is the question's answer_text is the right one, wherever it stands. */
	@Test
	public void answerIndexIsThePlaceOfTheAnswerText() throws Exception {
		Emulator.start();
		String[] choices = { "Con mèo", "Con chó", "Con thỏ", "Con chuột" };
		String[][] questions = new String[4][];
		for (int i = 0; i < 4; i++) {
			questions[i] = new String[] { choices[i], "x", "goi y", "nghia", choices[0], choices[1], choices[2], choices[3] };
		}
		store("ImageInfo", questions);
		store("ImageName", new String[][] { { "a" }, { "b" }, { "c" }, { "d" } });
		MainMenu.musicEnabled = true; // Khởi động: questions by MainMenu.warmUpPictureIds
		MainMenu.warmUpPictureIds = new int[] { 4, 2, 1, 3 };
		QuizCanvas.questionIndex = 0;
		Canvas canvas = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		int[] expected = { 4, 2, 1, 3 };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i], new QuizCanvas(null, canvas, 60).getAnswerIndex());
		}
	}

	/** A question's picture is the one fetched from the URL in its "ImageName" record. */
	@Test
	public void pictureIsFoundByTheUrlOfItsRecord() throws Exception {
		Emulator.downloadServer();
		Emulator.start();
		String url = "http://download.studio.example/photo/2/";
		store("ImageName", new String[][] { { url + "1.png" }, { url + "2.png" }, { url + "3.png" } });
		ImageCache.deleteStore();
		ImageCache.getInstance().loadImage(url + "2.png");
		Image picture = ImageRecordLoader.loadImage(2);
		assertEquals(160, picture.getWidth());
		assertEquals(120, picture.getHeight());
		assertNull(ImageRecordLoader.loadImage(1));
		assertNull(ImageRecordLoader.loadImage(3));
	}
}
