package ninja.c.clicker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import gameserver.GameServer;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part under Robolectric, shared by the tests and Play: the game server stand-in, the
 * launch from SplashActivity, and a surface for ClickerSurfaceView to draw on.
 */
class Game {
	static GameServer server;

	/** A holder whose canvas draws on a bitmap of the view's size, as Android's surface would. */
	static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap bitmap;

		Surface(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}
	}

	/** A fresh game server, with no players yet. */
	static void serverUp() throws IOException {
		serverDown();
		server = new GameServer("テロップ");
		server.start();
	}

	static void serverDown() {
		if (server != null) {
			server.stop();
		}
		server = null;
	}

	/**
	 * Runs the main looper until done says so, for 10 s at most. Its clock goes no faster than real
	 * time: the game's loops pace their frames by it, and skip their pause when it runs ahead.
	 */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Starts the launcher activity and lets it run until it has started the next activity. */
	static SplashActivity splash() throws InterruptedException {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	/** Launches the game from SplashActivity and hands its view a surface, as Android would. */
	static ActivityController<MainActivity> start() throws InterruptedException {
		// Robolectric's MediaPlayer plays any source once it is told its length (res/raw/bgm: 1 s)
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash()).getNextStartedActivity()).setup();
		ClickerSurfaceView view = view(main.get());
		view.surfaceHolder = new Surface(view.getWidth(), view.getHeight());
		view.surfaceCreated(view.surfaceHolder);
		idleUntil(() -> view.t_object_w > 0);
		return main;
	}

	static ClickerSurfaceView view(MainActivity main) {
		return (ClickerSurfaceView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Pauses, stops and destroys the game, ends its render loop as the surface goes, and gives its
	 * threads time to finish their last frame and post it before Robolectric resets the looper.
	 */
	static void end(ActivityController<MainActivity> main) throws InterruptedException {
		ClickerSurfaceView view = view(main.get());
		main.pause().stop().destroy();
		view.surfaceDestroyed(view.surfaceHolder);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
