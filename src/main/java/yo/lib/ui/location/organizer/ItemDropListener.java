/*
 * Applies a drag-sort drop by reading the item at index from, removing it, then inserting it at
 * index to. Because of this, to counts positions after the removal.
 */
package yo.lib.ui.location.organizer;

import com.mobeta.android.dslv.DragSortListView;

class ItemDropListener implements DragSortListView.DropListener {
	final LocationOrganizerActivity activity;

	ItemDropListener(LocationOrganizerActivity a) {
		activity = a;
	}

	@Override
	public void drop(int from, int to) {
		LocationOrganizerItem item = (LocationOrganizerItem)activity.myAdapter.getItem(from);
		activity.myAdapter.notifyDataSetChanged();
		activity.myAdapter.remove(item);
		activity.myAdapter.insert(item, to);
	}
}
