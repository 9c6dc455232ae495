package au.com.obmevel.tonematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.utils.GdxNativesLoader;

/**
 * Drives the game as libGDX's backend does (create, resize, a render a frame, dispose) on a 512 by
 * 512 screen, with real files and natives and small stand-ins for GL, input and audio.
 */
public class ToneMatrixTest {

	/** Texture handles in the order create() makes them. */
	private static final int ON = 1, OFF = 2, ACTIVE = 3;

	private final List<String> played = new ArrayList<>();
	private final Set<Integer> bound = new HashSet<>();
	/**
	 * JUnit makes a fresh instance per test, so texture handles restart at 1 and match ON, OFF and
	 * ACTIVE.
	 */
	private int textures, disposedSounds;
	private boolean touched, justTouched;
	private int touchX, touchY;
	private boolean projectionMode;
	private float[] projection;
	private ToneMatrix game;

	@BeforeClass
	public static void loadNatives() {
		try {
			GdxNativesLoader.load();
		} catch (Throwable t) {
			// Without loadable natives the tests are skipped, not failed.
			assumeNoException("libGDX 0.9.9 ships natives for x86 and x86-64 only; on other machines "
					+ ".ci/run runs this test again under ../shared/x86/bin/java", t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T standIn(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
	}

	/** The zero value of a return type: 0, false or null. */
	private static Object zero(Class<?> type) {
		// A proxy whose handler returns null for a primitive return type throws; void is primitive
		// but has no array type, so it gets null.
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
	}

	@Before
	public void setUp() {
		Gdx.files = new LwjglFiles();
		Gdx.gl = Gdx.gl10 = standIn(GL10.class, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures")) ((IntBuffer) args[1]).put(0, ++textures);
			if (method.getName().equals("glBindTexture")) bound.add((Integer) args[1]);
			// Only matrices loaded in projection mode are kept.
			if (method.getName().equals("glMatrixMode")) projectionMode = (Integer) args[0] == GL10.GL_PROJECTION;
			if (method.getName().equals("glLoadMatrixf") && projectionMode) projection = ((float[]) args[0]).clone();
			return zero(method.getReturnType());
		});
		Gdx.graphics = standIn(Graphics.class, (proxy, method, args) ->
				method.getName().matches("getWidth|getHeight") ? 512 : zero(method.getReturnType()));
		Gdx.input = standIn(Input.class, (proxy, method, args) -> switch (method.getName()) {
			case "isTouched" -> touched;
			case "justTouched" -> justTouched;
			case "getX" -> touchX;
			case "getY" -> touchY;
			default -> zero(method.getReturnType());
		});
		Gdx.audio = standIn(Audio.class, (proxy, method, args) -> {
			FileHandle file = (FileHandle) args[0];
			assertTrue(file.path(), file.exists());
			return standIn(Sound.class, (sound, soundMethod, soundArgs) -> {
				if (soundMethod.getName().equals("play")) played.add(file.name());
				if (soundMethod.getName().equals("dispose")) disposedSounds++;
				return zero(soundMethod.getReturnType());
			});
		});
		// A step a minute: until a test sets another tempo, every frame falls in the tracker's
		// first step, at column 0.
		ToneMatrix.tempo = -60000;
		game = new ToneMatrix();
		game.create();
		game.resize(512, 512);
	}

	private void frame() {
		bound.clear();
		game.render();
	}

	/** Touch y runs downward from the top, as the backends report it. */
	private void touch(int x, int y, boolean first) {
		touched = true;
		justTouched = first;
		touchX = x;
		touchY = y;
		frame();
		// The touch lasts one frame; later frames see no touch.
		touched = justTouched = false;
	}

	/** One frame a step for a whole sweep of the 16 columns; returns the tones played, sorted. */
	private List<String> sweep() throws InterruptedException {
		ToneMatrix.tempo = 400;
		played.clear();
		for (int i = 0; i < 16; i++) {
			Thread.sleep(2);
			frame();
		}
		// Sorting makes the check ignore the order tones play in within a sweep.
		Collections.sort(played);
		return new ArrayList<>(played);
	}

	@Test
	public void clickTogglesACellThatPlaysItsRowToneOncePerStep() throws InterruptedException {
		frame();
		assertEquals(Set.of(OFF), bound);

		// With 512 / 16 = 32 pixel cells, x 5 is column 0 and y 510 is row 15, the bottom row,
		// which plays tone15.
		touch(5, 510, true);
		assertTrue(bound.contains(ACTIVE));
		frame();
		// Two more frames in the same step must play the tone only once.
		frame();
		assertEquals(List.of("tone15.ogg"), played);

		assertEquals(List.of("tone15.ogg"), sweep());
		assertEquals(List.of("tone15.ogg"), sweep());
		Thread.sleep(2);
		frame();
		assertTrue(bound.contains(ON) && !bound.contains(ACTIVE));

		touch(5, 510, true);
		assertEquals(List.of(), sweep());

		game.dispose();
		assertEquals(16, disposedSounds);
	}

	@Test
	public void dragPaintsTheCellsItCrossesToTheStateChosenAtTheFirstTouch() throws InterruptedException {
		touch(5, 510, true);
		// Dragging up from row 15: y 470 is row 14, y 440 is row 13, then x 40 reaches column 1 in
		// row 13.
		touch(5, 470, false);
		touch(5, 440, false);
		touch(40, 440, false);
		assertEquals(List.of("tone13.ogg", "tone13.ogg", "tone14.ogg", "tone15.ogg"), sweep());

		// The first touch lands on a cell that is on, so the drag clears rows 14 and 15 and leaves
		// both row 13 cells.
		touch(5, 470, true);
		touch(5, 510, false);
		assertEquals(List.of("tone13.ogg", "tone13.ogg"), sweep());
	}

	@Test
	public void aResizedScreenDrawsAndTouchesTheGridCentredInTheNewSize() throws InterruptedException {
		game.resize(512, 800);
		// 32 pixel cells leave 144 pixels above and below the grid; this is the bottom left cell.
		touch(5, 650, true);
		assertEquals(List.of("tone15.ogg"), sweep());
		// Element 5 of the column-major orthographic projection is the y scale, 2 / height.
		assertEquals(2f / 800, projection[5], 1e-6f);
	}
}
