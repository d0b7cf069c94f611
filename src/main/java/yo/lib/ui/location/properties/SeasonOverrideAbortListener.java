/*
 * Turns the season override switch back off when the override warning dialog is cancelled, whether
 * by back press or by its Cancel button.
 */
package yo.lib.ui.location.properties;

import android.content.DialogInterface;

class SeasonOverrideAbortListener implements DialogInterface.OnCancelListener {
    final SeasonOverrideCheckListener parent;

    SeasonOverrideAbortListener(SeasonOverrideCheckListener parent) {
        this.parent = parent;
    }
    public void onCancel(DialogInterface dialog) {
        parent.activity.mySeasonOverrideSwitch.setChecked(false);
    }
}
