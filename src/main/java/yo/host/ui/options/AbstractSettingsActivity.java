package yo.host.ui.options;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The AppCompat base of the settings screens: an action bar whose up button closes the screen,
 * support fragments for the preference lists, and the volume keys on the stream the app plays on.
 */
public abstract class AbstractSettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses need a theme with an action bar. Without one, getSupportActionBar() returns
		// null and this call throws.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The volume keys change the media stream even when nothing is playing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up only closes the screen, like back.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
