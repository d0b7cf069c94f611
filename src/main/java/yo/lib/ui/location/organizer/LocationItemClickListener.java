/*
 * Finishes the organizer with the tapped row's location through done.
 */
package yo.lib.ui.location.organizer;

import android.view.View;
import android.widget.AdapterView;

import yo.lib.model.location.Location;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
	final LocationOrganizerActivity activity;

	LocationItemClickListener(LocationOrganizerActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		LocationOrganizerItem item = (LocationOrganizerItem)activity.myAdapter.getItem(position);
		String locationId = item.locationId;
		String result;
		// The home row answers with the shared home id rather than its own locationId. Every other
		// row returns its locationId.
		if (item.home)
		{
			result = Location.ID_HOME;
		}
		else
			result = locationId;
		activity.done(result);
	}
}
