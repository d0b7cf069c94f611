/*
 * Handles taps in the weather properties list, reading the tapped property item from the row's
 * tag. The station row opens the station list activity. The current and forecast rows each open a
 * single choice dialog of their own labels, with the item's present value preselected. Any other
 * row is logged as severe and ignored.
 */
package yo.lib.ui.location.properties;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import rs.lib.D;
import rs.lib.ui.PropertyListItem;
import rs.lib.util.RsUtil;

class WeatherItemClickListener implements AdapterView.OnItemClickListener {
    final LocationPropertiesActivity activity;

    WeatherItemClickListener(LocationPropertiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        PropertyListItem item = (PropertyListItem) view.getTag();
        String itemId = item.id;
        if (RsUtil.equal(itemId, "station")) {
            activity.openStationListActivity();
            return;
        }

        // The item's value is the id looked up in the matching values list to find the preselected
        // choice.
        String currentId = item.value;
        String[] labels;
        List<String> values;
        if (RsUtil.equal(itemId, "current")) {
            labels = activity.myCurrentWeatherLabels;
            values = activity.myCurrentWeatherValues;
        }
        else if(RsUtil.equal(itemId, "forecast")) {
            labels = activity.myForecastLabels;
            values = activity.myForecastValues;
        }
        else {
            D.severe("Unexpected item selected, value=" + currentId);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // indexOf gives -1 when the current value is not among the values, and -1 leaves no choice
        // preselected. The picked index goes to the activity through the choice listener.
        int currentIndex = values.indexOf(currentId);
        builder.setSingleChoiceItems(labels, currentIndex, new WeatherItemChoiceListener(this, view, item));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
