/*
 * Checks SplashActivity. With a server up, it saves the telop, a 36-character UUID and a false
 * FIRST flag in DATA, then opens MainActivity. Without a server on a first run, it saves no UUID
 * and starts itself again.
 */
package ninja.c.clicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@After
	public void end() {
		Game.serverDown();
	}

	private static String next(SplashActivity splash) {
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	// ジョブ 1
	@Test
	public void splashSavesTelopAndUuidThenOpensTheGame() throws Exception {
		Game.serverUp();
		SplashActivity splash = Game.splash();
		assertNotNull(shadowOf(splash).getContentView());
		assertEquals(MainActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
		SharedPreferences prefs = splash.getSharedPreferences("DATA", 0);
		assertEquals("テロップ", prefs.getString("TELOP", null));
		assertEquals(36, prefs.getString("UUID", "").length());
		assertFalse(prefs.getBoolean("FIRST", true));
	}

	@Test
	public void uuidIsAskedForOnFirstRunOnlyAndWithoutOneTheSplashStartsAgain() throws Exception {
		// First run with no server: no UUID is saved, and the splash starts itself again.
		Game.serverDown();
		SplashActivity splash = Game.splash();
		assertEquals(SplashActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
		assertNull(splash.getSharedPreferences("DATA", 0).getString("UUID", null));

		Game.serverUp();
		// The UUID got on the first run is kept: a later start without a server still opens the
		// game and leaves it unchanged.
		String uuid = Game.splash().getSharedPreferences("DATA", 0).getString("UUID", null);
		Game.serverDown();
		splash = Game.splash();
		assertEquals(MainActivity.class.getName(), next(splash));
		assertEquals(uuid, splash.getSharedPreferences("DATA", 0).getString("UUID", null));
	}
}
