/*
 * Binds station items to rows of the given layout. Each row shows the title and, only when one is
 * set, the summary line.
 */
package yo.lib.ui.location.properties;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import yo.lib.R;

class StationListAdapter extends ArrayAdapter {
    private int myResource;
    private LayoutInflater myInflater;

    public StationListAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        myResource = resource;
        myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Recycled rows are reused, so every field is set again here, including summary
        // visibility, so that no previous item's summary carries over.
        if (convertView == null) {
            view = myInflater.inflate(myResource, parent, false);
        } else {
            view = convertView;
        }

        StationListItem item = (StationListItem) getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(item.title);

        TextView summary = (TextView) view.findViewById(R.id.summary);
        // A null summary hides the line entirely, as the Auto row does.
        boolean isSummaryVisible = item.summary != null;
        summary.setVisibility(isSummaryVisible ? View.VISIBLE : View.GONE);
        if (isSummaryVisible) {
            summary.setText(item.summary);
        }

        // The item is stored as the row's tag so handlers can read it back from the view.
        view.setTag(item);
        return view;
    }
}
