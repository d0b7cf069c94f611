/*
 * Cancel handler of the override warning. Cancelling the dialog runs its cancel listener, which
 * switches the override back off.
 */
package yo.lib.ui.location.properties;

import android.content.DialogInterface;

class SeasonOverrideNegativeListener implements DialogInterface.OnClickListener {
    final SeasonOverrideCheckListener parent;

    SeasonOverrideNegativeListener(SeasonOverrideCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
