package Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.LoadImageCanvas;

public class DownloadedPicturesTest {
	@Test
	public void thoatStopsTheDownloadAndOkFetchesTheRoundsPictures() throws Exception {
		Downloaded.choiceCanvas();
		String server = System.getProperty("http.proxyPort");
		ServerSocket stall = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")); // never answers
		System.setProperty("http.proxyPort", String.valueOf(stall.getLocalPort()));
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(GuideCanvas.class, 3000);
		BufferedImage guide = Emulator.screen("dl-pictures-guide");
		for (int y = 30; y < 290; y++) { // the wrapped prompt stays inside the screen
			for (int x = 236; x < 240; x++) {
				assertEquals(0xF8DFBD, guide.getRGB(x, y) & 0xFFFFFF);
			}
		}
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(LoadImageCanvas.class, 3000);
		Emulator.screen("dl-pictures-loading");
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor(MainMenu.class, 3000);
		// the picture in flight comes in after all: the player stays on the level list
		System.setProperty("http.proxyPort", server);
		Socket request = stall.accept();
		stall.close();
		request.close();
		Thread.sleep(1000);
		assertTrue(Emulator.current() instanceof MainMenu);
		// Level 2 again, Khởi động asks for the pictures again and fetches them
		Emulator.key(Emulator.DOWN);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(ChoiceCanvas.class, 3000);
		Emulator.key(Emulator.FIRE);
		Emulator.waitFor(GuideCanvas.class, 3000);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.waitFor(GameCanvas.class, 20000);
		RecordStore list = RecordStore.openRecordStore("ImageList", false);
		assertEquals(10, list.getNumRecords());
		list.closeRecordStore();
		Set<String> keys = new HashSet<String>();
		for (int id = 1; id <= 10; id++) {
			keys.add(Downloaded.utf("ImageList", id)); // each record starts with its picture's URL
		}
		for (int i = 0; i < 10; i++) {
			assertTrue(keys.contains(Downloaded.utf("ImageName", MainMenu.warmUpPictureIds[i])));
		}
	}
}
