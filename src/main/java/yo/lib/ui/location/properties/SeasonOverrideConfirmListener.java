/*
 * OK handler of the override warning. It enables the season override first, then opens the season
 * choice dialog so a season can be picked right away.
 */
package yo.lib.ui.location.properties;

import android.content.DialogInterface;

class SeasonOverrideConfirmListener implements DialogInterface.OnClickListener {
    final SeasonOverrideCheckListener parent;

    SeasonOverrideConfirmListener(SeasonOverrideCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.setOverrideSeasonEnabled(true);
        parent.activity.openSeasonChoiceDialog();
    }
}
