/*
 * Decides, for one session, between unlocking a level by text message and downloading question
 * data over HTTP. When the level stored on the device is below the session level and the session
 * level is under 11, the work goes to SmsSender. Otherwise the thread reads the URL, hands the
 * stream to DownloadCanvas to import questions and save the level, then releases resources and
 * returns the display to the choice screen.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

import javax.microedition.io.Connector;

public final class ImageFetchThread extends Thread {

	private final String url;

	private final DownloadCanvas session;

	ImageFetchThread(DownloadCanvas session, String url) {
		this.session = session;
		this.url = url;
	}

	public final void run() {
		System.out.println("Chay lai");
		SmsSender smsSender = new SmsSender(this.session);
		// Example: stored level 2 and session level 3 take the SMS path; a session level of 11 or
		// more never does, whatever is stored.
		if ((LevelStore.loadLevel() < this.session.level)
				&& (this.session.level < 11)) {
			String address = "sms://+8502";
			// The message is the fixed prefix, the stored client id, a fixed token and the session
			// level, separated by spaces.
			String message = new StringBuffer().append("DLL100008 ")
					.append(ClientIdStore.loadClientId()).append(" 123").append(
							" ").append(String.valueOf(this.session.level))
					.toString();
			System.out.println(new StringBuffer().append("Cu phap : ").append(
					message).toString());
			smsSender.sendSmsAndFetch(address, message, this.session.level,
					this.url);
			System.out.println("Chay tiep");
		} else {
			HttpConnection connection = null;
			InputStream is = null;
			try {
				connection = (HttpConnection) Connector.open(this.url);
				is = connection.openInputStream();
				DownloadCanvas.importQuestions(this.session, is);
				DownloadCanvas.saveLevel(this.session);
			} catch (IOException e) {
				System.out.println("ReadFromServer : loi 10");
			} finally {
				try {
					if (is != null) {
						is.close();
						Runtime.getRuntime().gc();
					}
					if (connection != null) {
						connection.close();
						Runtime.getRuntime().gc();
					}
				} catch (IOException e) {
					System.out.println("ReadFromServer : loi 11");
				}
				this.session.closeStores();
				if (Welcome.MainMenu.touched) {
					Welcome.MainMenu.touched = false;
					Welcome.MainMenu.loaded = false;
					Welcome.MainMenu.paused = false;
					Welcome.MainMenu.musicEnabled = false;
				}
				Runtime.getRuntime().gc();
				this.session.start.disManager
						.pushScreen(new Welcome.ChoiceCanvas(this.session.start));
			}
			System.out.println("Bat dau tai anh");
		}
	}

}
