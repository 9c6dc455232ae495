/*
 * Android entry point that shows the game full screen and restores the saved tempo before the game
 * starts. It also builds the two intents that this activity and the settings screen both use for
 * their menus, so it must be created before either menu item works.
 */
package au.com.obmevel.tonematrix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class ToneMatrixAndroidActivity extends AndroidApplication {

	/**
	 * Shared with OptionsActivity; null until onCreate has run.
	 */
	public static Intent game, settings;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ToneMatrix main = new ToneMatrix();
        
        /**
         *  Get saved game speed setting
         */
        SharedPreferences settings = getSharedPreferences("ToneMatrix", MODE_PRIVATE);
        // A tempo that was never saved falls back to 150 rather than the static default of 300.
        ToneMatrix.tempo = settings.getInt("tempo", 150);
        
        initialize(main, false);
    	// Starting this intent launches this activity again, which builds a new ToneMatrix.
    	game = new Intent(getApplicationContext(), ToneMatrixAndroidActivity.class);
    	ToneMatrixAndroidActivity.settings = 
    			new Intent(getApplicationContext(), OptionsActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.game_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
		case R.id.new_game:
			startActivity(game);
			return true;
		case R.id.settings:
			startActivity(settings);
			return true;
		default:
			return super.onOptionsItemSelected(item);
        }
    }
}
