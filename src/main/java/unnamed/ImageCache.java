/*
 * Keeps decoded images in a static Hashtable keyed by name and also appends the pixels of each
 * downloaded image to the "ImageList" record store. loadImage opens an HTTP stream for a name and
 * passes it to storeImage, which decodes it, puts it in the table and writes one record. getImage
 * looks in the table first and, only on a miss, asks ImageStoreReader.findImage to look in
 * "ImageList", caching any non-null result. The table is created by cinitclone from the static
 * initializer; clears drops it, so cinitclone must run again before getImage, deleteStore or
 * storeImage use it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import javax.microedition.rms.RecordStore;

public final class ImageCache {

    public static ImageCache instance;
    /**
     * Maps each image name to its decoded Image; it is null between clears and the next
     * cinitclone.
     */
    private static Hashtable images;
    /**
     * Set only while loadImage runs and reset to null once the image is stored; it stays set if
     * opening the stream throws.
     */
    private static String currentName;

    private ImageCache() {
    }

    /**
     * Synchronized on the class, so two threads asking at once cannot create two instances.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * A hit in the table never reaches the record store, and a hit found through the store is
     * cached so later calls skip that lookup.
     */
    public static Image getImage(String key) {
        Image img = (Image) images.get(key);
        if (img == null) {
            img = ImageStoreReader.findImage("ImageList", key);
            if (img != null) {
                images.put(key, img);
            }
        }
        return img;
    }

    /**
     * A failed delete, such as when the store does not exist, is swallowed so that the table is
     * still emptied.
     */
    public static void deleteStore() {
        try {
            RecordStore.deleteRecordStore("ImageList");
        } catch (Exception e) {
        }
        images.clear();
    }

    final public synchronized void loadImage(String name) {
        currentName = name;
        DataInputStream is;
        try {
            is = HttpOpener.openStream(currentName, "image/png");
        } catch (IOException e) {
            return;
        }

        storeImage(currentName, is);
        currentName = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Record layout: writeUTF key (two length bytes plus the characters), int width, int height,
     * long time in milliseconds, int pixel count, then one int per ARGB pixel. For a 20x10 image
     * with key "a.png" that is 7+4+4+8+4+800 = 827 bytes.
     */
    private synchronized void storeImage(String key, InputStream is) {
        if (is == null) {
            return;
        }
        try {
            // If the data cannot be decoded, the IOException skips both caching and the record;
            // the outer finally still closes the stream.
            Image image = Image.createImage(is);
            images.put(key, image);

            // Persist the decoded pixels so the image can be rebuilt from the record store later.
            javax.microedition.rms.RecordStore database = null;
            if (key != null) {
                int h = image.getHeight(), w = image.getWidth();
                int[] rgb = new int[w * h];
                try {
                    // Scan length w lays the pixels out row by row, so pixel (x, y) lands at rgb[y
                    // * w + x].
                    image.getRGB(rgb, 0, w, 0,
                                     0, w, h);
                    // The true flag creates the store when it is missing.
                    database = RecordStore.openRecordStore("ImageList", true);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    dos.writeUTF(key);
                    dos.writeInt(w);
                    dos.writeInt(h);
                    dos.writeLong(System.currentTimeMillis());
                    dos.writeInt(rgb.length);
                    for (int i = 0; i < rgb.length; i++) {
                        dos.writeInt(rgb[i]);
                    }
                    dos.flush();
                    byte[] bt = baos.toByteArray();
                    // addRecord always appends, so loading the same key twice leaves two records.
                    database.addRecord(bt, 0, bt.length);
                    dos.close();
                    baos.close();
                    System.gc();
                } catch (Exception e) {
                } finally {
                    // The store is closed even when writing failed, because the open in this
                    // method is what it has to balance.
                    try {
                        if (database != null) {
                            database.closeRecordStore();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (IOException ioe) {
        } finally {
            Runtime.getRuntime().gc();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
            System.gc();
        }
    }

    static public void cinitclone() {
        images = new Hashtable();
    }

    static public void clears() {
        instance = null;
        images = null;
        currentName = null;
    }

    static {
        Static.regClass(23);
        cinitclone();
    }
}
