/*
 * Robolectric tests that start the Android activity with libGDX's natives switched off and check
 * it against the "ToneMatrix" shared preferences. They cover the full-screen flag, the static
 * intents for the two menu items, and the tempo that is read at start. Each test shares state
 * through ToneMatrix.tempo and the saved "tempo" value, and a later startGame() call reads that
 * value again.
 */
package au.com.obmevel.tonematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.badlogic.gdx.utils.GdxNativesLoader;

@RunWith(RobolectricTestRunner.class)
public class ToneMatrixAndroidActivityTest {

	@Before
	public void setUp() {
		// libGDX's own switch: the Android backend's natives are not loaded on the test's JVM.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ToneMatrix", Context.MODE_PRIVATE);
	}

	private static ToneMatrixAndroidActivity startGame() {
		return Robolectric.buildActivity(ToneMatrixAndroidActivity.class).setup().get();
	}

	@Test
	public void gameStartsFullScreenWithTheSavedTempoAndMakesTheMenuIntents() {
		ToneMatrixAndroidActivity game = startGame();
		// With no "tempo" saved yet, the game starts at 150.
		assertEquals(150, ToneMatrix.tempo);
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(ToneMatrixAndroidActivity.class.getName(),
				ToneMatrixAndroidActivity.game.getComponent().getClassName());
		assertEquals(OptionsActivity.class.getName(),
				ToneMatrixAndroidActivity.settings.getComponent().getClassName());

		// commit() writes at once, so the next start reads 250.
		preferences().edit().putInt("tempo", 250).commit();
		startGame();
		assertEquals(250, ToneMatrix.tempo);
	}

	@Test
	public void eachMenuItemOfEitherActivityStartsTheActivityItNames() {
		Activity game = startGame();
		Activity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		for (Activity activity : new Activity[] {game, options}) {
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			// Both activities fill the same two-item menu, new game and settings.
			assertEquals(2, menu.size());
			// getNextStartedActivity() takes the intent off the queue, so each assertion sees only
			// the start that this item caused.
			activity.onOptionsItemSelected(menu.findItem(R.id.new_game));
			assertEquals(ToneMatrixAndroidActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			activity.onOptionsItemSelected(menu.findItem(R.id.settings));
			assertEquals(OptionsActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void settingsSeekBarShowsTheTempoAndSetsAndSavesIt() {
		preferences().edit().putInt("tempo", 250).commit();
		startGame();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		SeekBar bar = options.findViewById(R.id.game_speed_bar);
		assertEquals(250, bar.getProgress());

		// setProgress() fires the bar's listener, which sets the tempo at once; the restart at the
		// next start shows that 400 was saved as well.
		bar.setProgress(400);
		assertEquals(400, ToneMatrix.tempo);
		startGame();
		assertEquals(400, ToneMatrix.tempo);
	}
}
