/*
 * Reads image metadata records from the "ImageInfo" record store into shared static fields.
 * countRecords reports how many records exist, and loadRecord(id) fills name, owner, date, source
 * and four tags from one record. The getters then return whatever the last loadRecord call read,
 * so a caller loads a record first and then reads the fields. Each method opens the store and
 * closes it before returning. clears resets both the handle and all loaded values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ImageInfoStore {

    /**
     * Opened and closed inside each method rather than held open between calls.
     */
    private static RecordStore info;

    /**
     * These fields hold the values from the most recent loadRecord call and stay null until the
     * first load or after clears.
     */
    public static String name;
    public static String owner;
    public static String date;
    public static String source;
	public static String[] tags;
   
    static {
        Static.regClass(19);
        cinitclone();
    }

    /**
     * Opens the store, creating it when absent, and returns its record count, which is 0 for a new
     * store.
     */
    public static int countRecords() {
		RecordEnumeration enumeration = null;
        int numRecords;
        System.out.println("LoadImageInfoFromRecord running");
        try {
            info = javax.microedition.rms.RecordStore.openRecordStore("ImageInfo", true);
        } catch (RecordStoreException e) {
            System.out.println("LoadImageInfoFromRecord : can not open record store");
        }
        try {
            // keepUpdated is false because the count is read only once, straight away.
            enumeration = info.enumerateRecords(null, null, false);
        } catch (RecordStoreNotOpenException e) {
            System.out.println("LoadImageInfoFromRecord : loi 1");
        }
        numRecords = enumeration.numRecords();
        try {
            info.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            System.out.println("LoadImageInfoFromRecord : loi 2");
        } catch (RecordStoreException e) {
            System.out.println("LoadImageInfoFromRecord : loi 3");
        }
        return numRecords;
    }

    public static void loadRecord(int id) {
        byte[] data;
        DataInputStream dis;
        try {
            info = javax.microedition.rms.RecordStore.openRecordStore("ImageInfo", true);
        } catch (RecordStoreException e) {
            System.out.println("LoadImageInfoFromRecord : loi 4");
        }
        try {
        	// A new four-slot array is made before reading, so a record that ends early leaves its
        	// unread tags null instead of keeping the previous record's tags.
        	tags = new String[4];
            data = info.getRecord(id);
            dis = new DataInputStream(new ByteArrayInputStream(data));
            try {
                // The record must hold eight UTF strings in this order: name, owner, date, source,
                // then four tags. A shorter record stops at the end of the data and keeps the
                // fields read so far.
                name = dis.readUTF();
                System.out.println(name);
                owner = dis.readUTF();
                System.out.println(owner);
                date = dis.readUTF();
                source = dis.readUTF();
                tags[0] = dis.readUTF();
                tags[1] = dis.readUTF();
                tags[2] = dis.readUTF();
                tags[3] = dis.readUTF();
            } catch (IOException e) {
                System.out.println("LoadImageInfoFromRecord : loi 5");
            }
        } catch (InvalidRecordIDException e) {
            System.out.println("LoadImageInfoFromRecord : loi 6");
        } catch (RecordStoreNotOpenException e) {
            System.out.println("LoadImageInfoFromRecord : loi 7");
        } catch (RecordStoreException e) {
            System.out.println("LoadImageInfoFromRecord : loi 8");
        }
        try {
            info.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            System.out.println("LoadImageInfoFromRecord : loi 9");
        } catch (RecordStoreException e) {
            System.out.println("LoadImageInfoFromRecord : loi 10");
        }
    }
    /**
     * Returns the shared array itself, so a caller that changes it changes what later getTags
     * calls see, until the next loadRecord.
     */
    public static String[] getTags(){
    	return tags;
    }
    public static String getSource(){
    	return source;
    }
    public static String getName(){
    	return name ;
    }
    public static String getOwner(){
    	return owner ;
    }
    public static String getDate(){
    	return date;
    }
    public static void cinitclone()
	{
		info = null;
			 
	}
	
	/**
	 * Unlike cinitclone, this also drops the loaded metadata, so every getter returns null
	 * afterwards.
	 */
	public static void clears()
	{
    	info=null;
        name=null;
        owner=null;
        date=null;
        source=null;
    	tags =null;
	}
	
}
