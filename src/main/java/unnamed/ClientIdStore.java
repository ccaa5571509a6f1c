/*
 * Creates a client identifier once and keeps it in the "ClientID" record store so later runs read
 * back the same value. The ID is the hex form of an MD5 digest of the current millisecond clock
 * text. saveClientIdIfAbsent writes it as a UTF string only when the store has no records, and
 * loadClientId reads record 1 back. Both methods share the static info handle, opening the store
 * at the start and closing it at the end. Call saveClientIdIfAbsent first, because on an empty
 * store loadClientId returns null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ClientIdStore  {
	
	/**
	 * Each public method sets this again by opening the store and closes it at its end, so no
	 * handle is meant to stay open between calls.
	 */
	private static RecordStore info;
	
	static
	{
		Static.regClass(21);
		cinitclone();
	}
	
	/**
	 * Mã băm tình tự
	 */
	private static String generateClientId(){
		// The clock text is the only input to the hash, so two calls in the same millisecond
		// produce the same ID.
		String timeText=String.valueOf(new Date().getTime());
		byte[]timeBytes =timeText.getBytes();
		Md5Digest md5=new Md5Digest(timeBytes);
		byte[]digest=md5.digest();
		/* Mã băm trả về tổng thể */
		return Md5Digest.toHex(digest);
	}
	
	public static void saveClientIdIfAbsent(){
		try
		{
			// The true flag creates the store on first use, so an empty store means no ID has been
			// saved yet.
			info =  javax.microedition.rms.RecordStore.openRecordStore("ClientID",true);
		}
		catch (RecordStoreException recordStoreException)
		{
			recordStoreException.printStackTrace();		
		}
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(baos);
		RecordEnumeration renum=null;
		try
		{
			// With a null filter and a null comparator every record is enumerated; only whether
			// any record exists matters here.
			renum=info.enumerateRecords(null,null, true);
		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		}
		
		/* nếu không có phản tử tiếp theo */
		if (!renum.hasNextElement())
		{
			try
			{
				String clientId = generateClientId();
				// writeUTF puts a two-byte length before the string; loadClientId reads it back
				// with readUTF.
				dos.writeUTF(clientId);	
				System.out.println("ClientID=" + clientId);
				dos.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			byte[] b = baos.toByteArray();
			try
			{
				// In a newly created store the first record gets ID 1, the ID that loadClientId
				// reads.
				info.addRecord(b, 0, b.length);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			dos.close();
			baos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			info.closeRecordStore();
		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the saved ID, or null when the store is empty or the read fails.
	 */
	public static String loadClientId(){
		try
		{
			info =  javax.microedition.rms.RecordStore.openRecordStore("ClientID",true);
		}
		catch (RecordStoreException recordStoreException)
		{
			recordStoreException.printStackTrace();		
		}
		RecordEnumeration renum=null;
		String clientId = null;
		
		try
		{
			renum=info.enumerateRecords(null,null, true);
		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		}
		/* Luôn đặt mặc đinh về phân tử đầu tiên */
		renum.reset();
		
		/* Lần đầu tiên luôn trỏ vào phân tử 1*/
		if(renum.hasNextElement())
		{
			try
			{
				// Reads record ID 1 directly rather than taking the ID from the enumeration,
				// matching the single record written by saveClientIdIfAbsent.
				byte[] data = info.getRecord(1);
				DataInputStream dis=new DataInputStream(new ByteArrayInputStream(data));
				try
				{
					clientId = dis.readUTF();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			catch (InvalidRecordIDException e)
			{
				e.printStackTrace();
			}
			catch (RecordStoreNotOpenException e)
			{
				e.printStackTrace();
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			info.closeRecordStore();
		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		return clientId;
	}
			
	public static void cinitclone() {
		info =null ;
	}
	
	public static void clears() {
		info =null ;
	}
	
}
