/*
 * Dialog button handler that saves the checkbox's checked state as the option for showing the
 * external storage alert. The checkbox is captured at construction and read at click time.
 */
package yo.app.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import yo.host.model.options.OptionsGeneral;

class AppActivity$10 implements DialogInterface.OnClickListener {
	final AppActivity activity;
	final CheckBox val$checkBox;

	AppActivity$10(AppActivity activity, CheckBox val$checkBox) {
		this.activity = activity;
		this.val$checkBox = val$checkBox;
	}

	public void onClick(DialogInterface dialog, int which) {
		OptionsGeneral.setShowExternalStorageAlert(this.val$checkBox.isChecked());
	}
}
