/*
 * Checks that a picture fetched over HTTP by ImageCache, then saved into the "ImageList" record
 * store, reads back through ImageStoreReader with the same width, height and pixels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import Welcome.Emulator;

public class ImageListRecordTest {
	/** A picture ImageCache fetched and stored in "ImageList" comes back from ImageStoreReader as it was. */
	@Test
	public void storedPictureReadsBackPixelForPixel() throws Exception {
		Emulator.downloadServer();
		Emulator.start();
		String url = "http://download.studio.example/photo/2/7.png";
		ImageCache.getInstance().loadImage(url);
		Image fetched = ImageCache.getImage(url);
		Image stored = ImageStoreReader.findImage("ImageList", url);
		int w = fetched.getWidth(), h = fetched.getHeight();
		assertEquals(w, stored.getWidth());
		assertEquals(h, stored.getHeight());
		// Both pictures are copied with scanlength w into arrays of w*h pixels, so equal arrays
		// mean every pixel matches; the size checks above ensure the stored picture fills its
		// array exactly.
		int[] a = new int[w * h], b = new int[w * h];
		fetched.getRGB(a, 0, w, 0, 0, w, h);
		stored.getRGB(b, 0, w, 0, 0, w, h);
		assertArrayEquals(a, b);
	}
}
