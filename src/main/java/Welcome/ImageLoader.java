/*
 * Loads a PNG from /images by zero-based index with one-based names, so 0 reads /images/1.png; on
 * an IOException it returns null.
 */
package Welcome;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    public static Image loadImage(int i) {
        Image image = null;
        try {
            image = Image.createImage(new StringBuffer().append("/images/").append(i + 1).append(".png").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
