/*
 * Handles a pick in the current or forecast choice dialog. It passes the row view, its property
 * item and the chosen index to the activity, then dismisses the dialog.
 */
package yo.lib.ui.location.properties;

import android.content.DialogInterface;
import android.view.View;

import rs.lib.ui.PropertyListItem;

class WeatherItemChoiceListener implements DialogInterface.OnClickListener {
    final WeatherItemClickListener parent;
    final View view;
    final PropertyListItem item;

    WeatherItemChoiceListener(WeatherItemClickListener parent, View view, PropertyListItem item) {
        this.parent = parent;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.onWeatherItemSelected(view, item, which);
        dialog.dismiss();
    }
}
