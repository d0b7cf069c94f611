/*
 * Reacts to the geo-location switch by passing its checked state to the activity. On Android M and
 * later it also asks for fine location permission with request code 1 when geo location was turned
 * on and that permission is not yet granted.
 */
package yo.lib.ui.location.organizer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CompoundButton;

class GeoLocationToggleListener implements CompoundButton.OnCheckedChangeListener {
	final LocationOrganizerActivity activity;

	GeoLocationToggleListener(LocationOrganizerActivity a) {
		activity = a;
	}

	@SuppressLint("NewApi") @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes that arrive before the adapter exists are ignored, so nothing is set and no
		// permission is requested.
		if (activity.myAdapter == null) return;
		boolean geoLocationEnabled = activity.myGeoLocationSwitch.isChecked();
		activity.setGeoLocationEnabled(geoLocationEnabled);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (geoLocationEnabled && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			}
		}
	}
}
