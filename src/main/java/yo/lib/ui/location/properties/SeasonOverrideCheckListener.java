/*
 * Reacts to the season override switch. Turning it off disables the override at once; turning it
 * on first shows a warning dialog asking for confirmation. OK enables the override and opens the
 * season choice dialog. Cancel and back press both cancel the dialog, and the abort listener then
 * switches it off again, so the switch stays on only after OK.
 */
package yo.lib.ui.location.properties;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.widget.CompoundButton;

import rs.lib.locale.RsLocale;

class SeasonOverrideCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LocationPropertiesActivity activity;

    SeasonOverrideCheckListener(LocationPropertiesActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching off needs no confirmation, so no dialog is shown in that case.
        if (!activity.mySeasonOverrideSwitch.isChecked()) {
            activity.setOverrideSeasonEnabled(false);
            return;
        }

        String warning = RsLocale.get("Warning").toUpperCase();
        String locationName = activity.myResolvedInfo.getName();
        // A geolocation is named as the current location in the question rather than by its
        // resolved name.
        String where = activity.myIsGeoLocation ? RsLocale.get("Current Location") : locationName;
        String message = RsLocale.format("Do you really want to override the season for {0}?", where);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(warning);
        alertDialogBuilder
                .setPositiveButton("OK", new SeasonOverrideConfirmListener(this));
        alertDialogBuilder.setNegativeButton(RsLocale.get("Cancel"), new SeasonOverrideNegativeListener(this));
        alertDialogBuilder.setOnCancelListener(new SeasonOverrideAbortListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
