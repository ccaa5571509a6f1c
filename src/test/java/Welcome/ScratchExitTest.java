package Welcome;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ScratchExitTest {
	@Test
	public void explore() throws Exception {
		Start s = Emulator.start();
		Emulator.keys(Emulator.DOWN, 4);
		Emulator.screen("s-exit-sel");
		Emulator.key(Emulator.FIRE);
		Thread.sleep(1000);
		System.out.println("midlet now: " + MIDletBridge.getCurrentMIDlet() + " ours " + s + " disp " + s.getDis());
		System.out.println("current: " + Emulator.current());
		Emulator.screen("s-exit-after");
	}
}
