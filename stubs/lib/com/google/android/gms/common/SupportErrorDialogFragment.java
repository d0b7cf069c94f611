// Stand-in for com.google.android.gms.common.SupportErrorDialogFragment (Google Play services, not served by any registry).
package com.google.android.gms.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a Play services error dialog in a support DialogFragment.
 */
public class SupportErrorDialogFragment extends DialogFragment {
	private Dialog myDialog;

	public static SupportErrorDialogFragment newInstance(Dialog dialog) {
		SupportErrorDialogFragment fragment = new SupportErrorDialogFragment();
		dialog.setOnCancelListener(null);
		dialog.setOnDismissListener(null);
		fragment.myDialog = dialog;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return myDialog;
	}
}
