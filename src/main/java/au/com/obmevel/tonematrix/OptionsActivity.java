/*
 * Full-screen settings screen whose seek bar sets the playback tempo. Each change writes the
 * static ToneMatrix.tempo at once and saves it under "tempo" in the private "ToneMatrix"
 * preferences, which the game activity reads back when it is created. Its menu launches the
 * intents kept statically in ToneMatrixAndroidActivity, so that activity must have run onCreate
 * first.
 */
package au.com.obmevel.tonematrix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

public class OptionsActivity extends Activity implements OnSeekBarChangeListener {

	SeekBar gameSpeed;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings);
        gameSpeed = (SeekBar) findViewById(R.id.game_speed_bar);
        gameSpeed.setOnSeekBarChangeListener(this);
        // The listener is attached first, so this can call onProgressChanged and save the current
        // tempo again.
        gameSpeed.setProgress(ToneMatrix.tempo);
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
			startActivity(ToneMatrixAndroidActivity.game);
			return true;
		case R.id.settings:
			startActivity(ToneMatrixAndroidActivity.settings);
			return true;
		default:
			return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		SharedPreferences settings = getSharedPreferences("ToneMatrix", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		if (seekBar == gameSpeed) {
			// The game moves to the next column once more than 400 minus tempo milliseconds have
			// passed, so 300 gives a step after over 100 ms.
			ToneMatrix.tempo = progress;
			editor.putInt("tempo", ToneMatrix.tempo);
		}
		editor.commit();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
