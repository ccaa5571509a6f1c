/*
 * Checks that KeyCodeMapper turns the emulator's raw soft, fire and arrow codes, and the digit
 * characters, into the game's action codes.
 */
package Welcome;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyCodeMapperTest {
	@Test
	public void emulatorKeysMapToGameActions() throws Exception {
		Emulator.start();
		KeyCodeMapper keys = KeyCodeMapper.getInstance();
		int[] raw = { Emulator.LEFT_SOFT, Emulator.RIGHT_SOFT, Emulator.FIRE, Emulator.UP, Emulator.DOWN, Emulator.LEFT, Emulator.RIGHT };
		int[] action = { -201, -202, 225, 221, 222, 223, 224 };
		for (int i = 0; i < raw.length; i++) {
			assertEquals("key " + raw[i], action[i], keys.mapKeyCode(raw[i]));
		}
		// A digit maps to 200 plus its value: '7' gives 200 + 7 = 207.
		for (char digit = '0'; digit <= '9'; digit++) {
			assertEquals("key " + digit, 200 + digit - '0', keys.mapKeyCode(digit));
		}
	}
}
