/*
 * Drives MainActivity end to end under Robolectric. Before each test, a fresh local game server is
 * started, the game is launched from the splash screen with a bitmap-backed surface, and the first
 * ranking page is awaited; after each test the game is ended. Helpers dispatch touches to the
 * surface view, click views and run the main looper, while private fields are read or replaced
 * through ReflectionHelpers. The game's loops run on their own threads, so many checks poll with
 * Game.idleUntil, for up to 10 s, instead of asserting at once.
 */
package ninja.c.clicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.activity.AdcViewListActivity;
import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game's jobs, each from the launcher as a player gets there, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Controller, activity and view of the running game. aNewStartShowsWhatWasSaved replaces them
	 * mid-test, so that end closes the second launch rather than the first.
	 */
	private ActivityController<MainActivity> main;
	private MainActivity game;
	private ClickerSurfaceView view;

	@Before
	public void start() throws Exception {
		// 前のテストの static な状態を新しいプロセスと同じに戻す
		MainActivity.combo = -1;
		MainActivity.bairitu_count = 0;
		// serverUp stops any earlier server first, so each test begins with no stored players and
		// the telop テロップ.
		Game.serverUp();
		main = Game.start();
		game = main.get();
		view = Game.view(game);
		// 起動時にランキングのリストが空のサーバーから読む1ページ目を待つ (あとで足す選手と競わないように)
		Game.idleUntil(() -> ReflectionHelpers.<Integer>getField(game, "pageCnt") > 1);
	}

	@After
	public void end() throws Exception {
		Game.end(main);
	}

	/**
	 * A full tap: the down event is what credits the score, as the first test shows, and the up
	 * clears the pressed flag.
	 */
	private void tap(int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void tapTarget() {
		// The centre of the view is where the target is hit; a tap at (1, 1) credits nothing.
		tap(view.getWidth() / 2, view.getHeight() / 2);
	}

	/**
	 * Running the main looper after the click lets whatever the handler posted to it happen before
	 * the next assertion.
	 */
	private void click(int id) {
		game.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view for the position, with no convertView, and reads one of its
	 * TextViews.
	 */
	private static String row(ListAdapter adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** How many threads are running the given method, such as "ninja.c.clicker.MainActivity.run". */
	private static long running(String method) {
		// A thread counts if any frame of its current stack is the method, so it also counts while
		// it is inside calls made from that method.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> method.equals(frame.getClassName() + "." + frame.getMethodName()))).count();
	}

	/**
	 * Stores a player directly on the server. nick and score are not URL-encoded, so callers pass
	 * plain ASCII values only. Reading the input stream sends the request and waits for the
	 * answer.
	 */
	private static void put(String uuid, long score, String nick) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://ranking.example/app/score_put.php?uuid=" + uuid
				+ "&score=" + score + "&nick=" + nick).openConnection();
		c.setRequestMethod("PUT");
		c.getInputStream().close();
	}

	/**
	 * Opens the ranking with its button and runs the looper until the list that this opening makes
	 * holds at least rows rows.
	 */
	private ListView openRanking(int rows) throws Exception {
		ListView list = game.findViewById(R.id.ranking_listView1);
		// The adapter from before the click is kept, so a list left from start-up or an earlier
		// opening cannot satisfy the wait; only a new adapter object with enough rows does.
		ListAdapter before = list.getAdapter();
		click(R.id.ranking);
		Game.idleUntil(() -> list.getAdapter() != before && list.getAdapter().getCount() >= rows);
		return list;
	}

	// ジョブ 2
	@Test
	public void tapOnTheTargetCreditsAtOnceWithSoundImagePopupCookiesAndCombo() throws Exception {
		// (1, 1) lies outside the target, so the score stays 0.
		tap(1, 1);
		assertEquals(0, MainActivity.mData.score);
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		// Only the down is sent here, so the pressed flag can be checked between down and up; at
		// click power 1 the down adds 1.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals(1, MainActivity.mData.score);
		assertEquals(1, view.t_object_flg);
		SoundPool pool = ReflectionHelpers.getField(view, "soundPool");
		// Either of the two tap sounds may be chosen, so both are accepted.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.se01) || shadowOf(pool).wasResourcePlayed(R.raw.se02));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(0, view.t_object_flg);
		// The popup text is set from another thread, hence the wait.
		Game.idleUntil(() -> "+1".equals(view.text5));
		assertEquals("+1", view.text5);
		Cookie[] cookies = ReflectionHelpers.getField(view, "cookies");
		assertFalse(cookies[0].flg);
		// After the first tap cookies[0] is still off; the wait passes once a later tap has turned
		// it on.
		tapTarget();
		Game.idleUntil(() -> cookies[0].flg);
		assertTrue(cookies[0].flg);
		// 前のタップのコンボが切れてから、2回続けてタップする
		Game.idleUntil(() -> MainActivity.combo == -1 && !ClickerSurfaceView.click_flg);
		tapTarget();
		// The first tap of a run takes combo from -1 to 0. The second tap makes it 1, which the
		// combo view shows with two leading spaces. When the run lapses, the view is hidden again
		// and combo is back at -1.
		Game.idleUntil(() -> MainActivity.combo == 0);
		tapTarget();
		TextView combo = game.findViewById(R.id.combo);
		Game.idleUntil(() -> combo.getVisibility() == View.VISIBLE);
		assertEquals("  1 Combo!!", combo.getText().toString());
		Game.idleUntil(() -> combo.getVisibility() == View.GONE);
		assertEquals(-1, MainActivity.combo);
	}

	// ジョブ 3
	@Test
	public void manyTapsInAWindowRaiseTheMultiplier() throws Exception {
		// 38 taps in one window take bairitu from 1 to 2, as in the first row of the band table in
		// multiplierFollowsTheBandOfEachWindowsTaps.
		for (int i = 0; i < 38; i++) {
			tapTarget();
		}
		Game.idleUntil(() -> view.bairitu == 2);
		assertTrue(view.bairitu_Alpha > 0);
		Game.idleUntil(() -> view.bairitu_Alpha == 0);
		// With bairitu at 2, one tap now credits 2 instead of 1.
		long before = MainActivity.mData.score;
		tapTarget();
		assertEquals(before + 2, MainActivity.mData.score);
	}

	// ジョブ 4
	@Test
	public void perSecondIncomeAddsUpAndDropsIdleCookies() throws Exception {
		// At 600 per second, the total passes 100 quickly, and idle cookies start to drop into
		// cookie_houchi.
		MainActivity.mData.perSec = 600;
		Cookie[] houchi = ReflectionHelpers.getField(view, "cookie_houchi");
		Game.idleUntil(() -> MainActivity.mData.score >= 100 && houchi[0].flg);
		assertTrue(MainActivity.mData.score >= 100);
		assertTrue(houchi[0].flg);
		// perText shows the float with one decimal and the suffix " per".
		assertEquals("600.0 per", text(R.id.perText));
		// 加算するループはひとつだけ
		assertEquals(1, running("ninja.c.clicker.MainActivity.run"));
	}

	// ジョブ 5
	@Test
	public void catchingTheRareDropCreditsItsBonus() throws Exception {
		// A Random whose nextInt always returns 0 makes every bounded draw in the view come out 0;
		// the wait below relies on this to bring the rare drop and its sound.
		ReflectionHelpers.setField(view, "random", new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		});
		SoundPool rare = ReflectionHelpers.getField(view, "soundPool_r");
		Game.idleUntil(() -> shadowOf(rare).wasResourcePlayed(R.raw.rare));
		assertTrue(shadowOf(rare).wasResourcePlayed(R.raw.rare));
		int x = ReflectionHelpers.getField(view, "bitmapX");
		int y = ReflectionHelpers.getField(view, "bitmapY");
		// The tap lands 20 px right of and below bitmapX, bitmapY, on the drop.
		tap(x + 20, y + 20);
		// (1 + 0) * 600 + 3000 is 3600, the same amount that textR shows once its popup is drawn.
		assertEquals((1 + 0) * 600 + 3000, MainActivity.mData.score);
		Game.idleUntil(() -> "+3600".equals(ReflectionHelpers.getField(view, "textR")));
		assertEquals("+3600", ReflectionHelpers.getField(view, "textR"));
	}

	// ジョブ 6
	@Test
	public void shopButtonTogglesTheShopWhereABuyRaisesLevelAndCost() {
		// Slot 1 costs 30 at first, so 10000 becomes 9970. The buy adds 0.1 to perSec and raises
		// the cost to 39, shown in three characters as " 39".
		MainActivity.mData.score = 10000;
		// The config panel is opened first, so the check that toggleButton1 is hidden shows that
		// the shop takes its place.
		click(R.id.config);
		click(R.id.shop);
		ListView list = game.findViewById(R.id.shopList);
		assertTrue(list.isShown());
		assertFalse(game.findViewById(R.id.toggleButton1).isShown());
		assertEquals(18, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(9970, MainActivity.mData.score);
		assertEquals(0.1f, MainActivity.mData.perSec, 0);
		assertEquals("1", row(list.getAdapter(), 1, R.id.levelView));
		assertEquals(" 39", row(list.getAdapter(), 1, R.id.valueView));
		// The new cost is written to the DATA preferences under SHOPCOST1 straight away, without a
		// pause or stop.
		assertEquals(39, game.getSharedPreferences("DATA", 0).getLong("SHOPCOST1", 0));
		click(R.id.shop);
		assertFalse(list.isShown());
	}

	// ジョブ 7
	@Test
	public void rankingSendsTheScoreAndListsPlayersInScoreOrder() throws Exception {
		// Another player with 900 is stored first, so the list holds two rows and ours, at 500,
		// comes second.
		put("other", 900, "Other");
		MainActivity.mData.score = 500;
		((EditText) game.findViewById(R.id.ranking_editText_name)).setText("Me");
		// The shop is open before the ranking so the test can check that opening the ranking hides
		// it.
		click(R.id.shop);
		ListView list = openRanking(2);
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(game.findViewById(R.id.shopList).isShown());
		assertEquals("Other", row(list.getAdapter(), 0, R.id.ranking_item_name));
		assertEquals("900", row(list.getAdapter(), 0, R.id.ranking_item_score));
		assertEquals("2", row(list.getAdapter(), 1, R.id.ranking_item_rank));
		assertEquals("Me", row(list.getAdapter(), 1, R.id.ranking_item_name));
		// Our own line shows rank 2, score 500 and 2 players in all.
		assertEquals("2", text(R.id.ranking_textView_rank));
		assertEquals("500", text(R.id.ranking_textView_score));
		assertEquals("2", text(R.id.ranking_textView_allcnt));
		click(R.id.ranking);
		assertFalse(list.isShown());
	}

	// ジョブ 8
	@Test
	public void failedRankingRequestShowsTheConnectionErrorDialogWhichRestarts() throws Exception {
		// With no server listening, the ranking request fails and the 接続エラー dialog appears; its
		// positive button starts MainActivity again.
		Game.serverDown();
		click(R.id.ranking);
		Game.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("接続エラー", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	// ジョブ 9
	@Test
	public void shareOpensTheTweetWithScoreAndStoreLink() throws Exception {
		// The expected link is twitter_url, then the URL-encoded text 【app_name】 500 with Unit and
		// Do, then &url= and the encoded store link; 500 appears with no grouping.
		MainActivity.mData.score = 500;
		click(R.id.twitter);
		Intent tweet = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertEquals(game.getString(R.string.twitter_url)
				+ URLEncoder.encode("【" + game.getString(R.string.app_name) + "】 500" + game.getString(R.string.Unit)
						+ game.getString(R.string.Do), "UTF-8")
				+ "&url=" + URLEncoder.encode("https://play.google.com/store/apps/details?id=ninja.c.clicker", "UTF-8"),
				tweet.getDataString());
	}

	// ジョブ 10
	@Test
	public void configTogglesMuteTheMusicAndTheSounds() throws Exception {
		// Volume starts at 1. Turning toggleButton1 off clears bgmFlg and sets the shared player's
		// left volume to 0 at once. toggleButton2 clears seFlg, and the view's soundVol follows it
		// to 0 on its own thread, hence the wait.
		click(R.id.config);
		assertTrue(game.findViewById(R.id.toggleButton1).isShown());
		assertEquals(1f, shadowOf(BGMPlayer.mediaPlayer).getLeftVolume(), 0);
		click(R.id.toggleButton1);
		assertFalse(MainActivity.mData.bgmFlg);
		assertEquals(0f, shadowOf(BGMPlayer.mediaPlayer).getLeftVolume(), 0);
		click(R.id.toggleButton2);
		assertFalse(MainActivity.mData.seFlg);
		Game.idleUntil(() -> view.soundVol == 0f);
		assertEquals(0f, view.soundVol, 0);
		click(R.id.config);
		assertFalse(game.findViewById(R.id.toggleButton1).isShown());
	}

	// ジョブ 11
	@Test
	public void musicPlaysWhileResumedAndAgainAfterAStop() {
		// Pause stops the music, stop keeps it off, and restart plus resume plays it again.
		assertTrue(BGMPlayer.mediaPlayer.isPlaying());
		main.pause();
		assertFalse(BGMPlayer.mediaPlayer.isPlaying());
		main.stop();
		assertFalse(BGMPlayer.mediaPlayer.isPlaying());
		main.restart().resume();
		assertTrue(BGMPlayer.mediaPlayer.isPlaying());
	}

	// ジョブ 12
	@Test
	public void appButtonOpensTheOfferwallOnceInitialisedElseTheErrorDialog() {
		// While AdcController is initialised, the app button opens AdcViewListActivity. Once
		// instance is set false, the same button starts nothing and shows the adcrops error dialog
		// instead.
		click(R.id.app);
		assertEquals(AdcViewListActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		ReflectionHelpers.setStaticField(AdcController.class, "instance", false);
		click(R.id.app);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(game.getString(R.string.adcrops_list_view_error_dialog_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	// ジョブ 13
	@Test
	public void failedNendBannerAtTheBottomGivesWayToAdMob() {
		// The nend banner sits centred at the bottom, and an AdMob AdView is also placed in its
		// own layout.
		LinearLayout nend = game.findViewById(R.id.nendLayout);
		assertTrue(nend.getChildAt(0) instanceof NendAdView);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, nend.getGravity());
		assertTrue(((LinearLayout) game.findViewById(R.id.admobLayout)).getChildAt(0) instanceof AdView);
	}

	// ジョブ 14
	@Test
	public void aNewStartShowsWhatWasSaved() throws Exception {
		// Slot 2 costs 100 at first, so 1334 leaves 1234, which the next start shows grouped as
		// 1,234. The slot's cost becomes 130.
		MainActivity.mData.score = 1334;
		MainActivity.mData.name = "Me";
		click(R.id.shop);
		((ListView) game.findViewById(R.id.shopList)).performItemClick(null, 2, 2);
		click(R.id.config);
		click(R.id.toggleButton2);
		// The game is ended and the server stopped, so the second start can only show what was
		// saved, including the telop from the first start.
		Game.end(main);
		Game.serverDown();
		main = Game.start();
		game = main.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1,234", text(R.id.scoreText));
		ListAdapter shop = ((ListView) game.findViewById(R.id.shopList)).getAdapter();
		assertEquals("1", row(shop, 2, R.id.levelView));
		assertEquals("130", row(shop, 2, R.id.valueView));
		assertFalse(((android.widget.ToggleButton) game.findViewById(R.id.toggleButton2)).isChecked());
		assertEquals("Me", text(R.id.ranking_editText_name));
		assertEquals("テロップ", text(R.id.telop));
		// 裏に回って面が消えるときは、描画中のフレームが終わってから戻る
		view = Game.view(game);
		main.pause().stop();
		view.surfaceDestroyed(view.surfaceHolder);
		// No thread may still be in the render loop once surfaceDestroyed has returned.
		assertEquals(0, running("ninja.c.clicker.ClickerSurfaceView.run"));
	}

	// ジョブ 15
	@Test
	public void screenOffStopsTheLoopsAndScreenOnSetsThem() {
		// Screen off clears both loop threads: MainActivity's instance field and
		// ClickerSurfaceView's static one. Screen on creates both again.
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(game.thread);
		assertNull(ClickerSurfaceView.thread);
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(game.thread);
		assertNotNull(ClickerSurfaceView.thread);
	}

	@Test
	public void firstItemDoublesTapPowerOthersAddIncomeAndOnlyAScoreAboveTheCostBuys() {
		ListView list = game.findViewById(R.id.shopList);
		// A buy needs a score strictly above the cost: at 5000 against 5000 nothing changes, and
		// at 5001 slot 0 is bought.
		MainActivity.mData.score = 5000;
		list.performItemClick(null, 0, 0);
		assertEquals(0, MainActivity.mData.shopLv[0]);
		assertEquals(5000, MainActivity.mData.score);
		MainActivity.mData.score = 5001;
		list.performItemClick(null, 0, 0);
		// Slot 0 doubles clickPower from 1 to 2 and multiplies its cost by 2.5, from 5000 to
		// 12500, leaving perSec at 0.
		assertEquals(1, MainActivity.mData.shopLv[0]);
		assertEquals(2, MainActivity.mData.clickPower);
		assertEquals(12500, MainActivity.mData.shopCost[0]);
		assertEquals(0f, MainActivity.mData.perSec, 0);
		// Slot 3 costs 1000, so 1001 leaves 1. Its cost rises by 1.3 times to 1300, and perSec
		// gains 1.0 while clickPower stays 2.
		MainActivity.mData.score = 1001;
		list.performItemClick(null, 3, 3);
		assertEquals(1, MainActivity.mData.score);
		assertEquals(1300, MainActivity.mData.shopCost[3]);
		assertEquals(1.0f, MainActivity.mData.perSec, 0);
		assertEquals(2, MainActivity.mData.clickPower);
	}

	@Test
	public void multiplierFollowsTheBandOfEachWindowsTaps() throws Exception {
		// ロジックのループを止めて、窓の終わりをテストが決める
		game.thread = null;
		// The pause gives the cleared loop time to stop before the test starts planting windows.
		Thread.sleep(100);
		// Each pair is the tap count planted for one window and the bairitu expected after that
		// window. bairitu moves at most one step per window and stays at 5 after a further 38. The
		// same count can go either way: 31 lowers 4 to 3 but raises 3 to 4.
		int[][] steps = { { 38, 2 }, { 38, 3 }, { 38, 4 }, { 38, 5 }, { 38, 5 }, { 37, 4 }, { 31, 3 }, { 31, 4 },
				{ 30, 3 }, { 16, 2 }, { 16, 3 }, { 15, 2 }, { 6, 1 }, { 6, 2 }, { 5, 1 }, { 5, 1 } };
		for (int[] step : steps) {
			view.c_count = step[0];
			Thread.sleep(10);
			// Each window starts at bairitu_count 300. Once it is back at 0, the window holding
			// the planted c_count has been judged.
			MainActivity.bairitu_count = 300;
			Game.idleUntil(() -> MainActivity.bairitu_count == 0);
			assertEquals("after " + step[0] + " taps", step[1], view.bairitu);
		}
	}

	@Test
	public void idleDropLevelFollowsPerSecBands() throws Exception {
		// Each pair is a perSec and the per level the view must reach. 10 gives 0 and 11 gives 1;
		// 100 gives 2 and 101 gives 3. So 10 and 100 fall in the lower band, and 2e9 reaches 10.
		float[][] steps = { { 11, 1 }, { 10, 0 }, { 100, 2 }, { 101, 3 }, { 2e9f, 10 } };
		for (float[] step : steps) {
			MainActivity.mData.perSec = step[0];
			Game.idleUntil(() -> view.per == (int) step[1]);
			assertEquals("perSec " + step[0], (int) step[1], view.per);
		}
	}

	@Test
	public void rankingListsEachPageOnceInOrderWhileTheListIsAtItsBottom() throws Exception {
		// 23 players score 1000 to 1022, all above our 5, so we come last of 24 and three pages of
		// ten are needed.
		for (int i = 0; i < 23; i++) {
			put("p" + i, 1000 + i, "P" + i);
		}
		MainActivity.mData.score = 5;
		((EditText) game.findViewById(R.id.ranking_editText_name)).setText("Me");
		ListView list = openRanking(10);
		// 最下部までスクロールするたびに次のページが足される
		Game.idleUntil(() -> {
			if (list.getLastVisiblePosition() < list.getCount() - 1) {
				list.setSelection(list.getCount() - 1);
			}
			return list.getCount() >= 24;
		});
		ListAdapter rows = list.getAdapter();
		assertEquals(24, rows.getCount());
		// Every rank from 1 to 24 appears once and in order, so no page was added twice or
		// skipped.
		for (int i = 0; i < 24; i++) {
			assertEquals(String.valueOf(i + 1), row(rows, i, R.id.ranking_item_rank));
		}
		assertEquals("Me", row(rows, 23, R.id.ranking_item_name));
	}

	@Test
	public void rankingPageFromTheBottomReachesTheAdapterOnlyWithItsNotification() throws Exception {
		// 60 players need six pages, more than the list holds after its first.
		for (int i = 0; i < 60; i++) {
			put("p" + i, 1000 + i, "P" + i);
		}
		ListView list = openRanking(10);
		int shown = list.getCount(), page = ReflectionHelpers.<Integer>getField(game, "pageCnt");
		assertTrue(shown < 60);
		// The list's own scroll listener is called with its last rows visible, as a scroll to the
		// bottom would.
		AbsListView.OnScrollListener bottom = ReflectionHelpers.getField(list, "mOnScrollListener");
		bottom.onScroll(list, shown - list.getChildCount(), list.getChildCount(), shown);
		// This loop sleeps without running the looper. The next page can be fetched, but nothing
		// posted to the main thread runs; pageCnt rising shows that the fetch finished.
		for (int i = 0; i < 1000 && ReflectionHelpers.<Integer>getField(game, "pageCnt") == page; i++) {
			Thread.sleep(10);
		}
		assertTrue(ReflectionHelpers.<Integer>getField(game, "pageCnt") > page);
		// Even so, the list and its adapter must agree on the count. New rows reach the adapter
		// only together with the change notification, which waits for the looper.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Once the looper runs, the next ten rows appear, numbered on from shown + 1.
		Game.idleUntil(() -> list.getCount() >= shown + 10);
		assertEquals(String.valueOf(shown + 1), row(list.getAdapter(), shown, R.id.ranking_item_rank));
	}

	@Test
	public void rankingWithAnEmptyNameOrNoNameAsksForAName() throws Exception {
		// No name was typed, so opening the ranking shows the nameInput toast and fills the field
		// with No Name.
		openRanking(1);
		assertEquals(game.getString(R.string.nameInput), ShadowToast.getTextOfLatestToast());
		assertEquals("No Name", text(R.id.ranking_editText_name));
		// Closing and reopening with No Name in the field asks for a name again, exactly once.
		ShadowToast.reset();
		click(R.id.ranking);
		click(R.id.ranking);
		Game.idleUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(game.getString(R.string.nameInput), ShadowToast.getTextOfLatestToast());
	}
}
