/*
 * Dialog fragment that shows a dialog handed to it through setDialog. onCreateDialog returns the
 * stored dialog, which stays null until setDialog is called.
 */
package yo.app.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

@TargetApi(11)
public class AppActivity$ErrorDialogFragment extends DialogFragment {
	private Dialog myDialog = null;

	public AppActivity$ErrorDialogFragment() {
	}

	@Override // android.app.DialogFragment
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return this.myDialog;
	}

	public void setDialog(Dialog dialog) {
		this.myDialog = dialog;
	}
}
