/*
 * Button handler that cancels its dialog, which in turn runs that dialog's cancel listener if one
 * is set.
 */
package yo.lib.ui.location.properties;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final LocationPropertiesActivity activity;

    DialogCancelListener(LocationPropertiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
