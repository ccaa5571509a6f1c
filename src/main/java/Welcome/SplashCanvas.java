/*
 * Shows a logo centered on a black full-screen canvas and starts a SplashThread that later moves
 * to MainMenu. If the image cannot be loaded, the thread is never started and only a console
 * message is printed.
 */
package Welcome;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

public final class SplashCanvas extends Canvas
{
	private int height;
	private int width;
	Image logo;
	SplashThread splashThread;
	Start owner;
	public SplashCanvas(Start owner)
	 {
		 setFullScreenMode( true );
		this.owner = owner;
		 // The size is read once, after entering full-screen mode, and reused by paint.
		 height = this.getHeight();
		 width = this.getWidth();

		try {
				this.logo = Image.createImage("/imgs/mbin.png");
				splashThread = new SplashThread(this);
				splashThread.start();
		}
		catch (IOException e) {
			System.out.println("Splash screen");
		}
	 }




	 public final void paint( Graphics g )
	 {
		 g.setColor(0,0,0);
		 g.fillRect(0, 0, width, height);

		 g.drawImage(this.logo,
				 	 (width/2)-(this.logo.getWidth()/2),
					 (height/2)-(this.logo.getHeight()/2),Graphics.TOP|Graphics.LEFT);

		 Runtime.getRuntime().gc();
	 }
}
