/*
 * Entry MIDlet. The constructor builds the main menu, the display and a DisplayStack rooted at
 * that menu, and stores a client id if none exists; startApp shows the splash canvas first.
 */
package Welcome;

import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Start extends MIDlet {
    public unnamed.DisplayStack disManager;
    private MainMenu gameScreen;
    Display display;

    public Start() {
        gameScreen = new MainMenu(this);
        display = Display.getDisplay(this);
        disManager = new unnamed.DisplayStack(display, gameScreen);
        unnamed.ClientIdStore.saveClientIdIfAbsent();
    }

    public void startApp() {
        display.setCurrent(new SplashCanvas(this));
    }

    public void pauseApp() {
    }

    public void switchState(Displayable current, Displayable next) {
        // Requests garbage collection before next is shown.
        Runtime.getRuntime().gc();
        display.setCurrent(next);
    }

    final void exitApp() {
        gameScreen = null;
        display = null;
        Runtime.getRuntime().gc();
        destroyApp(true);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public Display getDis() {
        return display;
    }
}
