/*
 * Opens the properties screen for a list row. The clicked view is the row view, whose tag the
 * adapter set to its LocationOrganizerItem. That item's id and name go into the intent, which is
 * started with request code 2.
 */
package yo.lib.ui.location.organizer;

import android.content.Intent;
import android.view.View;

class InfoButtonClickListener implements View.OnClickListener {
	final LocationOrganizerActivity activity;

	InfoButtonClickListener(LocationOrganizerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		LocationOrganizerItem item = (LocationOrganizerItem)v.getTag();
		Intent intent = activity.createPropertiesActivityIntent(item);
		intent.putExtra("id", item.locationId);
		intent.putExtra("name", item.name);
		activity.startActivityForResult(intent, 2);
	}
}
