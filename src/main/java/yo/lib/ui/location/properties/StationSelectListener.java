/*
 * Dialog button handler bound to one provider and station when it is created. On click it passes
 * both to the activity's selectStation, whichever button index was pressed.
 */
package yo.lib.ui.location.properties;

import android.content.DialogInterface;

import yo.lib.model.location.StationInfo;

class StationSelectListener implements DialogInterface.OnClickListener {
    final LocationPropertiesActivity activity;
    final String providerId;
    final StationInfo stationInfo;

    StationSelectListener(LocationPropertiesActivity activity, String providerId, StationInfo stationInfo) {
        this.activity = activity;
        this.providerId = providerId;
        this.stationInfo = stationInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.selectStation(this.providerId, this.stationInfo);
    }
}
