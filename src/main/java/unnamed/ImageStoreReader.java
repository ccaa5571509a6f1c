/*
 * Looks up an image by label in the named record store and rebuilds it from the stored pixels.
 * Every record is read in turn, and when its leading label equals imageName its width, height and
 * pixel ints are turned into an RGB Image. Any exception ends the scan, and the image found so far
 * is still returned, so the result is null if no match was read. The store is closed in finally
 * whichever way the scan ends.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ImageStoreReader  {

    public static Image findImage(String storeName, String imageName) {
        RecordStore recordStore = null;
        Image image = null;

        try {
            // The true flag creates an empty store when none exists; the loop then runs zero times
            // and null is returned.
            recordStore = javax.microedition.rms.RecordStore.openRecordStore(storeName, true);
            // With a null comparator the order of records is not defined, and the loop continues
            // after a match, so a later matching record replaces an earlier one.
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);
            int recordCount = recordEnumeration.numRecords();

            for (int i = 0; i < recordCount; i++) {
                // numRecords was read once, so the loop calls nextRecordId exactly that many
                // times.
                byte[] recordData = recordStore.getRecord(recordEnumeration.nextRecordId());
                ByteArrayInputStream byteStream = new ByteArrayInputStream(recordData);
                DataInputStream dataInputStream = new DataInputStream(byteStream);

                // Record layout (as ImageCache.storeImage writes it): UTF label, int width, int
                // height, long timestamp, int pixel count, then that many pixel ints.
                String label = dataInputStream.readUTF();

                if (label.equals(imageName)) {
                    int width = dataInputStream.readInt();
                    int height = dataInputStream.readInt();
                    // The long value is read only to move past it to the pixel count.
                    dataInputStream.readLong();
                    int pixelCount = dataInputStream.readInt();
                    // The array size comes from width times height, for example 2 by 3 gives 6
                    // ints, and the loop fills the first pixelCount of them.
                    int[] pixelData = new int[width * height];

                    for (int j = 0; j < pixelCount; j++) {
                        pixelData[j] = dataInputStream.readInt();
                    }

                    // With processAlpha set to false the alpha bytes are ignored, so the image is
                    // fully opaque.
                    image = Image.createRGBImage(pixelData, width, height, false);
                    dataInputStream.close();
            		byteStream.close();
                }
            }
        } catch (InvalidRecordIDException exception) {
            // the image found so far is still returned
        } catch (Exception exception) {
            // the image found so far is still returned
        } finally {
            try {
                if (recordStore != null) {
                    // Runs after a normal end or an exception; errors while closing are ignored.
                    recordStore.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }

        return image;
    }
}
