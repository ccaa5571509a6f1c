/*
 * Records previously shown screens on a Stack for back navigation: pushScreen saves the current
 * screen before showing another, and goBack shows the most recently saved one, or, when the
 * history is empty, an alert that never times out followed by the root screen.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

/**
 * Stack of previously shown screens, used for navigating back.
 */

public final class DisplayStack extends Stack {
    private Display display;
    private Displayable rootScreen;
    private Alert errorAlert;

    public DisplayStack(Display display, Displayable rootScreen) {
        this.display = display;
        this.rootScreen = rootScreen;
        this.errorAlert = new Alert("Displayable Stack Error");
        this.errorAlert.setTimeout(Alert.FOREVER);
    }

    public final void pushScreen(Displayable screen) {
        push(display.getCurrent());
        display.setCurrent(screen);
    }
    
    public final void popScreen() {
    	// Discards the top entry and shows the one beneath it, so at least two entries are needed.
    	pop();
        display.setCurrent((Displayable) pop());
    }    

    public final void clearHistory() {
    	while (elementCount != 0) {
    		pop();
        }
    }

    public final void goBack() {
        if (!empty()) {
            display.setCurrent((Displayable) pop());
        } else {
            display.setCurrent(errorAlert, rootScreen);
        }
    }	        
}
