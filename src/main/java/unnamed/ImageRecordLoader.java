/*
 * Turns a record ID in the "ImageName" record store into an image. The record starts with a UTF
 * name, and that name is passed to ImageCache.getImage. loadImage returns null when the store
 * cannot be opened, when the record cannot be read, or when no name can be decoded.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ImageRecordLoader
{
	private static RecordStore	recordStore;
	/**
	 * Set from ImageCache.getInstance when the class loads; loadImage itself uses the static
	 * ImageCache.getImage.
	 */
	private static ImageCache	imageCache;
	
	static
	{
		Static.regClass(18);
		cinitclone();
	}
	
	public static Image loadImage(int id)
	{
		byte[] data = null;
		try
		{
			recordStore = javax.microedition.rms.RecordStore.openRecordStore("ImageName", true);
		}
		catch (RecordStoreException e)
		{
			System.out.println("LoadImageFromRecord : loi 5 ");
			// Returns before the close below, since the store never opened.
			return null;
		}
		try
		{
			data = recordStore.getRecord(id);
		}
		catch (RecordStoreNotOpenException e)
		{
			System.out.println("LoadImageFromRecord : loi 6 ");
		}
		catch (InvalidRecordIDException e)
		{
			System.out.println("LoadImageFromRecord : loi 7 ");
		}
		catch (RecordStoreException e)
		{
			System.out.println("LoadImageFromRecord : loi 8 ");
		}
		
		DataInputStream dataInputStream = new DataInputStream(
				new ByteArrayInputStream(data == null ? new byte[0] : data));
		// Đọc ra ten
		String name = null;
		try
		{
			name = dataInputStream.readUTF();
		}
		catch (EOFException exception)
		{
			System.out.println("Loi o day");
		}
		catch (IOException exception)
		{
			System.out.println("LoadImageFromRecord : loi 9 ");
		}
		Image image = null;
		if (name != null)
		{
			// Only the name is taken from the record; the pixels come from ImageCache.
			image = ImageCache.getImage(name);
		}
		try
		{
			recordStore.closeRecordStore();
		}
		catch (RecordStoreNotOpenException e)
		{
			System.out.println("LoadImageFromRecord : loi 10 ");
		}
		catch (RecordStoreException e)
		{
			System.out.println("LoadImageFromRecord : loi 11 ");
		}
		return image;
	}// end image from record method  
	
	public static void cinitclone()
	{
		imageCache = ImageCache.getInstance();
	}
	
	public static void clears()
	{
		recordStore = null;
		imageCache = null;
	}
	
}
