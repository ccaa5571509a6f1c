package Welcome;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the game in MicroEmulator inside the test's JVM, as a player would: keys, taps and the
 * screen. MicroEmulator keeps static state, so each test class starts one MIDlet in its own JVM.
 */
public final class Emulator {
	/** The emulator's raw key codes. */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	private static Start midlet;

	/** Starts Welcome.Start on a 240x320 screen and waits past the splash to the main menu. */
	public static Start start() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system", "Welcome.Start" });
			waitFor(MainMenu.class, 10000);
			midlet = (Start) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Returns once every event queued so far, repaints included, has run. Nothing is repainted that the game did not ask for. */
	public static void sync() throws InterruptedException {
		final boolean[] done = new boolean[1];
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 5000;
			while (!done[0] && System.currentTimeMillis() < end) {
				done.wait(100);
			}
		}
	}

	public static void key(int code) throws InterruptedException {
		display().keyPressed(code);
		display().keyReleased(code);
		sync();
	}

	public static void keys(int code, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	public static void tap(int x, int y) throws InterruptedException {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		sync();
	}

	/** Runs the current screen's command with this label, as its soft key does (TextBox, Alert). */
	public static void command(String label) throws Exception {
		final Displayable screen = current();
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			final Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				display().getDisplay().callSerially(new Runnable() {
					public void run() {
						display().commandAction(command, screen);
					}
				});
				sync();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	/** Presses a key that opens a text box, types text and presses OK. */
	public static void type(int code, String text) throws Exception {
		key(code);
		((TextBox) waitFor(TextBox.class, 3000)).setString(text);
		command("OK");
	}

	/** Starts the download-server stand-in and sends the game's HTTP to it; call before the game connects. */
	public static void downloadServer() throws java.io.IOException {
		server.DownloadServer server = new server.DownloadServer(0, new File("stubs/server/levels.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Waits until the current screen is of the given class, and returns it. */
	public static Displayable waitFor(Class screen, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (MIDletBridge.getMIDletAccess() != null && screen.isInstance(current())) {
				sync();
				return current();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("waited for " + screen.getName() + ", screen is "
				+ (MIDletBridge.getMIDletAccess() == null ? null : current()));
	}

	/** Threads still in run() of this canvas class, counted after half a second for stopped ones to end. */
	public static int timers(Class canvas) throws InterruptedException {
		Thread.sleep(500);
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(canvas.getName()) && frame.getMethodName().equals("run")) {
					count++;
				}
			}
		}
		return count;
	}

	/** The screen as the player sees it; saved to target/screens/name.png for a look. */
	public static BufferedImage screen(String name) throws Exception {
		sync();
		J2SEMutableImage image = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(image.getImage(), 0, 0, null);
		new File("target/screens").mkdirs();
		ImageIO.write(copy, "png", new File("target/screens/" + name + ".png"));
		return copy;
	}
}
