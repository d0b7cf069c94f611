/*
 * Deletes the adapter item at index which when the drag-sort list reports that item removed.
 */
package yo.lib.ui.location.organizer;

import com.mobeta.android.dslv.DragSortListView;

class ItemRemoveListener implements DragSortListView.RemoveListener {
		final LocationOrganizerActivity activity;
		
		ItemRemoveListener(LocationOrganizerActivity a) {
			activity = a;
		}
		
		@Override
		public void remove(int which) {
			activity.myAdapter.remove(activity.myAdapter.getItem(which));
		}
}
