/*
 * Asks for a repaint, waits 2.2 seconds and then, only if the splash is still shown, drops its
 * logo and thread references and switches to MainMenu.
 */
package Welcome;

public final class SplashThread extends Thread {

	private final SplashCanvas splash;

	SplashThread(SplashCanvas splash) {

		this.splash = splash;
	}

	 public final void run() {

	 try {

		 this.splash.repaint();

		 Thread.sleep(2200);
		 Runtime.getRuntime().gc();

		 } catch (InterruptedException e) {
			 System.out.println("Splash screen run");
		 }

		 if (this.splash.isShown())
		 {
			 this.splash.splashThread = null;
			 this.splash.logo=  null;
			 Runtime.getRuntime().gc();
			 this.splash.owner.switchState(this.splash, new MainMenu(this.splash.owner));
		}
	}
}
