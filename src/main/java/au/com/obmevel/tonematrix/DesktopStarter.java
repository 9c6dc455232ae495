/*
 * Launches the ToneMatrix game in a 512 by 512 desktop window titled Tone Matrix.
 */
package au.com.obmevel.tonematrix;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

public class DesktopStarter {

	public static void main (String[] args) {
		new LwjglApplication(new ToneMatrix(), "Tone Matrix", 512, 512, false);
	}
}
