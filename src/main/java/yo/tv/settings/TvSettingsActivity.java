/*
 * Shows the TV settings screen by setting its layout and, on first creation only, adding
 * TvSettingsFragment as a guided step, since after recreation the fragment manager restores it.
 */
package yo.tv.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v17.leanback.app.GuidedStepFragment;

import yo.app.lib.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TvSettingsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_landscape_settings);

		if (savedInstanceState == null) {
		      GuidedStepFragment.add(getFragmentManager(), new TvSettingsFragment());
		}
	}
}
