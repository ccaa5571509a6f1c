/*
 * Sends a text message and, after a successful send, downloads question data over HTTP.
 * sendSmsAndFetch opens a message connection to the destination and sends the text. It then saves
 * a positive level number, streams the URL's response into DownloadCanvas.importQuestions, and
 * calls DownloadCanvas.saveLevel. After that the owner's stores are closed, some menu flags are
 * reset, and a ChoiceCanvas is pushed. If opening the message connection or sending fails, an
 * alert is shown over a new MainMenu. scaleImage is a separate static nearest-neighbour resize.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public class SmsSender
{
	
	/**
	 * Opened at the start of each send call and closed in the outer finally block.
	 */
	private MessageConnection	connection;
	/**
	 * Supplies the display and the stores used after the download; the no-argument constructor
	 * leaves it null.
	 */
	private DownloadCanvas		owner;
	
	public SmsSender(DownloadCanvas owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @param smsDestination
	 * @param smsMessage
	 * @param numOfTheLevel số hiệu trò chơi
	 * @param urlName urlName liên kết truy cập xuống lấy file
	 */
	final public void sendSmsAndFetch(String smsDestination, String smsMessage,
			int numOfTheLevel, String urlName)
	{
		String destinationAddress = smsDestination;
		try
		{
			connection = (MessageConnection) Connector
					.open(destinationAddress);
		}
		catch (Exception e)
		{
			Alert alert = new Alert("Thông báo", "Không gửi được tin nhắn",
					null, AlertType.INFO);
			System.out.println("Khong cho phep gui tin ");
			// -2 is Alert.FOREVER, so the alert stays until the user dismisses it, and then the
			// new MainMenu shows.
			alert.setTimeout(-2);
			Welcome.MainMenu.menuMode = 2;
			owner.start.getDis().setCurrent(alert, new Welcome.MainMenu(owner.start));
			Runtime.getRuntime().gc();
			// Returns here before the send and the download; the outer finally is never reached.
			return;
		}
		/* Tạo ra tin nhắn mới */
		TextMessage textMessage = (TextMessage) connection
				.newMessage(MessageConnection.TEXT_MESSAGE);
		textMessage.setPayloadText(smsMessage);
		textMessage.setAddress(destinationAddress);
		try
		{
			/* Gửi tin nhắn của mình đi */
			connection.send(textMessage);
			/* Sau khi gửi xong lưu lại */
			if (numOfTheLevel > 0)
			{
				LevelStore.saveLevel(numOfTheLevel);
			}
			
			System.out.println("url " + urlName);
			HttpConnection httpConnection = null;
			InputStream inputStream = null;
			try
			{
				/* mở kết nối ra */
				httpConnection = (HttpConnection) Connector.open(urlName);
				inputStream = httpConnection.openInputStream();
				
				DownloadCanvas.importQuestions(owner, inputStream);
				
				DownloadCanvas.saveLevel(owner);
			}
			catch (IOException exception)
			{
				// A download failure is only logged, with no alert; the finally still closes
				// streams and moves on to the ChoiceCanvas.
				System.out.println("ReadFromServer : loi 10");
			}
			finally
			{
				try
				{
					if (inputStream != null)
					{
						inputStream.close();
						Runtime currentRuntime = Runtime.getRuntime();
						currentRuntime.gc();
					}
					if (httpConnection != null)
					{
						httpConnection.close();
						Runtime currentRuntime = Runtime.getRuntime();
						currentRuntime.gc();
					}
				}
				catch (IOException e1)
				{
					System.out.println("ReadFromServer : loi 11");
				}
				// Runs whether or not the download succeeded, so a sent message leads to the
				// ChoiceCanvas screen.
				owner.closeStores();
				if (Welcome.MainMenu.touched)
				{
					Welcome.MainMenu.touched = false;
					Welcome.MainMenu.loaded = false;
					Welcome.MainMenu.paused = false;
					Welcome.MainMenu.musicEnabled = false;
				}
				Runtime currentRuntime = Runtime.getRuntime();
				currentRuntime.gc();
				
				owner.start.disManager.pushScreen(new Welcome.ChoiceCanvas(owner.start));
			}
			
		}
		catch (Exception e)
		{
			Alert alert = new Alert("Thông báo", "Không gửi được tin nhắn",
					null, AlertType.INFO);
			System.out.println("Khong cho phep gui tin ");
			alert.setTimeout(-2);
			Welcome.MainMenu.menuMode = 2;
			owner.start.getDis().setCurrent(alert, new Welcome.MainMenu(owner.start));
			Runtime.getRuntime().gc();
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (IOException e)
				{
					System.out.println("SMS : loi 3");
				}
			}
		}
	}
	
	public SmsSender()
	{
	}
	
	/**
	 * Nearest-neighbour resize: each target pixel copies the source pixel at x*srcWidth/w,
	 * y*srcHeight/h. For example, shrinking a 100-wide image to 50 takes source columns 0, 2, 4
	 * and so on.
	 */
	public static Image scaleImage(Image src, int w, int h)
	{
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int[] srcRgb = new int[srcWidth * srcHeight];
		src.getRGB(srcRgb, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		int[] desRgb = new int[w * h];
		for (int y = 0; y < h; y++)
		{
			// Integer division rounds down, so dy stays below srcHeight for every y below h.
			int dy = y * srcHeight / h;
			for (int x = 0; x < w; x++)
			{
				int dx = x * srcWidth / w;
				desRgb[(w * y) + x] = srcRgb[(srcWidth * dy) + dx];
			}
		}
		// With processAlpha set to true, the source pixels' transparency is kept in the scaled
		// image.
		Image desImg = Image.createRGBImage(desRgb, w, h, true);
		System.gc();
		return desImg;
	}
	
}
