package ninja.c.clicker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the game as a player gets it, from the launcher activity, with Robolectric as the
 * host. Run with mvn -q test -Dtest=Play; it prints the texts on screen and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		Game.serverUp();
		ActivityController<MainActivity> main = Game.start();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		MainActivity game = main.get();
		for (int id : new int[] { R.id.scoreText, R.id.perText, R.id.telop }) {
			System.out.println(game.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) game.findViewById(id)).getText());
		}
		ViewGroup content = game.findViewById(android.R.id.content);
		Bitmap screen = ((Game.Surface) Game.view(game).surfaceHolder).bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(screen);
		for (int i = 1; i < content.getChildCount(); i++) {
			content.getChildAt(i).draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Game.end(main);
		Game.serverDown();
	}
}
