/*
 * Handles a pick in the season choice list. The chosen index goes to the activity, and then the
 * dialog is dismissed; dismissing, unlike cancelling, runs no cancel listener.
 */
package yo.lib.ui.location.properties;

import android.content.DialogInterface;

class SeasonOverrideChoiceListener implements DialogInterface.OnClickListener {
    final LocationPropertiesActivity activity;

    SeasonOverrideChoiceListener(LocationPropertiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSeasonOverrideSelected(which);
        dialog.dismiss();
    }
}
