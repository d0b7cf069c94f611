/*
 * Tapping the geo-location text field finishes the organizer through done with the home location
 * id, as a click on the home row does.
 */
package yo.lib.ui.location.organizer;

import android.view.View;

import yo.lib.model.location.Location;

class GeoLocationTextFieldClickListener implements View.OnClickListener {
	final LocationOrganizerActivity activity;

	GeoLocationTextFieldClickListener(LocationOrganizerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.done(Location.ID_HOME);
	}
}
