/*
 * Modal dialog fragment that asks for a redeem code, with one text field and OK and Cancel
 * buttons. Pressing OK stores the trimmed text, and both buttons dismiss the fragment. The caller
 * reads getCode after dismissal, and it stays null unless OK was pressed.
 */
package yo.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.EditText;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;

public class RedeemCodeDialogFragment extends DialogFragment implements OnClickListener  {
	public final static String TAG = "RedeemCodeDialogFragment";

	private String myCode;

	EditText myEditText;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View view = inflater.inflate(R.layout.redeem_code_layout, null);
		builder.setView(view);

		builder.setPositiveButton(RsLocale.get("OK"), this);
		builder.setNegativeButton(RsLocale.get("Cancel"), this);
		builder.setCancelable(false);

		myEditText = (EditText) view.findViewById(R.id.editText);
final AlertDialog dialog = builder.create();
		dialog.setTitle(RsLocale.get("Redeem code"));
		// When the field gains focus, the soft keyboard is forced visible and the caret moves to
		// the end; for the text "AB12", the selection becomes (4, 4).
		myEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (isFocused) {
					dialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

					int end = myEditText.getText().length();
					myEditText.setSelection(end, end);
				}
				
			}
		});
		return dialog;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only OK stores a value, trimming outer whitespace so that "  XYZ " becomes "XYZ"; Cancel
		// leaves any earlier code unchanged.
		if (Dialog.BUTTON_POSITIVE == which) {
			myCode = myEditText.getText().toString().trim();

		}
		dismiss();

	}
	
	/**
	 * Null until OK has been pressed at least once.
	 */
	public String getCode() {
		return myCode;
	}
}
