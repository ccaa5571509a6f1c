/*
 * Fills "ImageName" with 30 photo URLs, one writeUTF string per record. It then builds
 * LoadImageCanvas six times, reads its URLs each time, and checks that the first picture id in
 * MainMenu.speedPictureIds takes more than one value across the runs.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import Welcome.Emulator;
import Welcome.MainMenu;

public class SpeedPicturesTest {
	/** Tăng tốc of a downloaded level reads seven pictures from a random start in "ImageName". */
	@Test
	public void tangTocPicksItsSevenPicturesAtRandom() throws Exception {
		Emulator.start();
		RecordStore names = RecordStore.openRecordStore("ImageName", true);
		for (int i = 1; i <= 30; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeUTF("http://download.studio.example/photo/2/" + i + ".png");
			names.addRecord(bytes.toByteArray(), 0, bytes.size());
		}
		MainMenu.paused = true;
		Set<Integer> firstIds = new HashSet<Integer>();
		for (int i = 0; i < 6; i++) {
			LoadImageCanvas.readUrlsOf(new LoadImageCanvas(Emulator.start()));
			firstIds.add(MainMenu.speedPictureIds[0]);
		}
		// A random start can repeat by chance, so the check asks only for two or more distinct
		// first ids across six runs, not six.
		assertTrue(firstIds.toString(), firstIds.size() > 1);
	}
}
