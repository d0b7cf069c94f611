/*
 * Backs the organizer list with LocationOrganizerItem objects, shown in each row's location text
 * view, which ArrayAdapter fills from the item's toString. Each row view is tagged with its item
 * and gets an info button that forwards the row view to the listener set through
 * setOnInfoButtonClickListener. editName and addItem change the shared list and then notify the
 * list view.
 */
package yo.lib.ui.location.organizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import java.util.List;

import rs.lib.util.RsUtil;

import yo.lib.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationOrganizerAdapter extends ArrayAdapter {

	/**
	 * This is the same list object passed to the ArrayAdapter, so changes made to it here show up
	 * in the adapter.
	 */
	private final List myList;
	View.OnClickListener myOnInfoButonClickListener;

	public LocationOrganizerAdapter(Context context, List list) {
		super(context, R.layout.location_organizer_item, R.id.location, list);
		myList = list;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);

		// The tag lets the info button listener find the item from the row view alone.
		view.setTag(getItem(position));

		
		ImageButton button = (ImageButton)view.findViewById(R.id.info_button);
		// Dims the button to 30% opacity, since setAlpha(float) is available only from Honeycomb
		// on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) button.setAlpha(0.3f);
		button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Passes the row view, not the button, so the listener can read the row's tag. The
				// field is read on every click, so a listener set later still takes effect.
				if (myOnInfoButonClickListener != null) myOnInfoButonClickListener.onClick(view);
			}
		});

		return view;
	}
	
	public void editName(String id, String name) {
		for (int i = 0; i < myList.size(); i++) {
			LocationOrganizerItem item = (LocationOrganizerItem) myList.get(i);
			// Only the first item with a matching id is renamed. The LocationInfo is updated only
			// when the collection holds one for that id.
			if (item.locationId.equals(id))
			{
				item.name = name;
				LocationInfo locationInfo = LocationInfoCollection.geti().get(id);
				// A name equal to the server's clears the custom name, so the server's name shows again.
				if (locationInfo!= null) locationInfo.setName(RsUtil.equal(locationInfo.getServerInfo().getName(), name) ? null : name);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public void addItem(LocationOrganizerItem item) {
		myList.add(item);
		notifyDataSetChanged();
	}
	public void addItem(int position, LocationOrganizerItem item) {
		myList.add(position, item);
		notifyDataSetChanged();
	}
	
	public void setOnInfoButtonClickListener(View.OnClickListener l) {
		myOnInfoButonClickListener = l;
	}

}
