/*
 * Binds PropertyListItem objects to list rows. Each row is either inflated from the given layout
 * resource or reused from convertView. Its title and summary text views are then filled, with the
 * summary rendered as HTML, and the item is stored as the view's tag.
 */
package yo.lib.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import rs.lib.ui.PropertyListItem;

import yo.lib.R;

public class PropertyListAdapter extends ArrayAdapter {
	private LayoutInflater myInflater;
	private int myResource;

	public PropertyListAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		
		myResource = resource;
		myInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		if (convertView == null) {
			view = myInflater.inflate(myResource, parent, false);
		}
		else {
			view = convertView;
		}
		
		PropertyListItem item = (PropertyListItem) getItem(position);
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(item.title);
		// A null summary becomes an empty string so that Html.fromHtml always receives a string.
		String summary = item.summary != null ? item.summary : "";
		TextView summaryText = (TextView)view.findViewById(R.id.summary);
		summaryText.setText(Html.fromHtml(summary));
		
		// Code that holds only the row view can read the bound item back from its tag.
		view.setTag(item);
		
		return view;
	}

}
