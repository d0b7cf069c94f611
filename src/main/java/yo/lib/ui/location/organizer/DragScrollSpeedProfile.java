/*
 * Maps the drag-sort list's scroll weight w to a scroll speed.
 */
package yo.lib.ui.location.organizer;

import com.mobeta.android.dslv.DragSortListView;

class DragScrollSpeedProfile implements DragSortListView.DragScrollProfile {
	final LocationOrganizerActivity activity;

	DragScrollSpeedProfile(LocationOrganizerActivity a) {
		activity = a;
	}

	@Override
	public float getSpeed(float w, long t) {
		if (w > 0.8f) {
			// Traverse all views in a millisecond
			return ((float) activity.myAdapter.getCount()) / 0.001f;
		} else {
			// For example, w = 0.5 gives a speed of 5.
			return 10.0f * w;
		}
	}
}
