/*
 * Forwards a click on the season button to the activity, which opens the season choice dialog.
 */
package yo.lib.ui.location.properties;

import android.view.View;

class SeasonButtonClickListener implements View.OnClickListener {
    final LocationPropertiesActivity activity;

    SeasonButtonClickListener(LocationPropertiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSeasonChoiceDialog();
    }
}
