/*
 * Looks up the tapped row's item in the adapter by position and hands it to the activity, which
 * returns it to its caller as the result.
 */
package yo.lib.ui.location.properties;

import android.view.View;
import android.widget.AdapterView;

class StationItemClickListener implements AdapterView.OnItemClickListener {
    final StationListActivity activity;

    StationItemClickListener(StationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StationListItem item = (StationListItem) activity.myAdapter.getItem(position);
        activity.onStationSelected(item);
    }
}
