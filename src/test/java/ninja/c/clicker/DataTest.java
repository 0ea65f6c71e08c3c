/*
 * Checks the Data store under Robolectric. loadAllData on a fresh application yields the first-run
 * defaults. saveAllData followed by loadAllData in a second Data instance brings back every field
 * the test sets.
 */
package ninja.c.clicker;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Test
	public void firstRunDefaults() {
		Data data = new Data(RuntimeEnvironment.getApplication());
		data.loadAllData();
		assertEquals(1, data.clickPower);
		assertTrue(data.bgmFlg && data.seFlg && data.run);
		assertNull(data.uuid);
		assertEquals("", data.name);
		assertEquals(5000, data.shopCost[0]);
		// Index 17 is the last shop slot, and its default cost of 5,000,000,000 is above the int
		// range.
		assertEquals(5000000000L, data.shopCost[17]);
	}

	@Test
	public void everyFieldSurvivesASaveAndLoad() {
		Data data = new Data(RuntimeEnvironment.getApplication());
		data.loadAllData();
		// 5,000,000,000 is above Integer.MAX_VALUE, so the round trip fails if the score is
		// narrowed to an int at any point.
		data.score = 5000000000L;
		data.maxScore = 6;
		data.maxCombo = 7;
		data.bgmFlg = false;
		data.seFlg = false;
		data.name = "Me";
		data.run = false;
		data.telop = "T";
		data.uuid = "U";
		data.clickPower = 8;
		data.perSec = 2.5f;
		data.shopLv[17] = 3;
		data.shopCost[17] = 9;
		data.shopItem[17] = 1.5f;
		data.saveAllData();
		// A new instance can only see what saveAllData wrote, not the first instance's fields.
		Data loaded = new Data(RuntimeEnvironment.getApplication());
		loaded.loadAllData();
		assertEquals(5000000000L, loaded.score);
		assertEquals(6, loaded.maxScore);
		assertEquals(7, loaded.maxCombo);
		assertFalse(loaded.bgmFlg || loaded.seFlg || loaded.run);
		assertEquals("Me", loaded.name);
		assertEquals("T", loaded.telop);
		assertEquals("U", loaded.uuid);
		assertEquals(8, loaded.clickPower);
		assertEquals(2.5f, loaded.perSec, 0);
		assertEquals(3, loaded.shopLv[17]);
		assertEquals(9, loaded.shopCost[17]);
		assertEquals(1.5f, loaded.shopItem[17], 0);
	}
}
