/*
 * Opens the properties screen for the geo-location entry. It builds the intent with no organizer
 * item, adds the geo location's id and an isGeoLocation flag, and starts it for result with
 * request code 2, the code the info button also uses.
 */
package yo.lib.ui.location.organizer;

import android.content.Intent;
import android.view.View;

class GeoLocationInfoClickListener implements View.OnClickListener {
		final LocationOrganizerActivity activity;
		
		GeoLocationInfoClickListener(LocationOrganizerActivity a) {
			activity = a;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = activity.createPropertiesActivityIntent(null);
			intent.putExtra("id", activity.myGeoLocationInfo.getLocationId());
			intent.putExtra("isGeoLocation", true);
			activity.startActivityForResult(intent, 2);
		}
}
