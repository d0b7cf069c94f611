/*
 * Turns the season override switch back off when the dialog it is attached to is cancelled,
 * holding the activity directly rather than the check listener.
 */
package yo.lib.ui.location.properties;

import android.content.DialogInterface;

class SeasonOverrideCancelListener implements DialogInterface.OnCancelListener {
    final LocationPropertiesActivity activity;

    SeasonOverrideCancelListener(LocationPropertiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.mySeasonOverrideSwitch.setChecked(false);
    }
}
