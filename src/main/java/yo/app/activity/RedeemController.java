/*
 * Lets the user type a promo code in a dialog, sends it to Batch.Unlock for redemption and reports
 * the outcome in a second dialog. start() builds the input dialog, and its OK button calls
 * asyncRedeemCode, whose listener gets the result later. A success that carries an UNLIMITED
 * feature marks the unlimited license as purchased before the success message. Any other success,
 * or any failure, shows "Unexpected code". Both dialogs reapply the activity's immersive mode when
 * they close.
 */
package yo.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.batch.android.Batch;
import com.batch.android.BatchCodeListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Feature;
import com.batch.android.Offer;

import java.util.List;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.app.lib.R;
import yo.host.Host;

public class RedeemController {
	AppActivity myActivity;
	/**
	 * The listener is passed to every redeemCode call, and its two callbacks are the only callers
	 * of displayResult in this class.
	 */
	private BatchCodeListener myBatchCodeListener  = new BatchCodeListener() {
		
		@Override
		public void onRedeemCodeSuccess(String code, Offer offer) {
			D.p("onRedeemCodeSuccess(), code=" + code); 
			boolean isUnlimited = false;
			// The feature list is cast unchecked, and isUnlimited turns true once any reference
			// equals "UNLIMITED" exactly, case-sensitive. For example, references NO_ADS and
			// UNLIMITED give true, but NO_ADS alone still ends in the "Unexpected code" message.
			for(Feature feature: (List<Feature>) offer.getFeatures()) {
		          String featureRef = feature.getReference();
		          D.p("featureRef=" + featureRef + ", value=" + feature.getValue());
		          //process feature
		          isUnlimited = isUnlimited || "UNLIMITED".equals(featureRef);
			 }
			// The license flag is set before the dialog opens, so it is already recorded when the
			// user sees the success text.
			if (isUnlimited)
				Host.geti().getModel().getLicenseManager().setUnlimitedPurchased(true);
			displayResult(isUnlimited);
		}
		
		@Override
		public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo info) {
			D.p("onRedeemCodeFailed(), code=" + code + ", reason=" + reason); 
	        // failed
			displayResult(false);
		}
	};

	
	public RedeemController(AppActivity activity) {
		myActivity = activity;
	}
	
	@SuppressLint("InflateParams")
	public void start() {
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		// The layout is inflated with a null root because the dialog supplies the parent, which is
		// why the InflateParams lint is suppressed.
		View v = LayoutInflater.from(myActivity).inflate(R.layout.redeem_code_layout, null);		
		builder.setView(v);
		
		final EditText t = (EditText)v.findViewById(R.id.editText);
		t.setText("");
		
		builder.setPositiveButton(RsLocale.get("OK"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Leading and trailing spaces are trimmed from the code, but an empty field is
				// still sent to redeemCode.
				String code = t.getText().toString().trim();
				asyncRedeemCode(code);
				
			}
		});
		builder.setNegativeButton(RsLocale.get("Cancel"), null);
		
		AlertDialog dialog = builder.create();
		dialog.setTitle(RsLocale.get("Redeem code"));
		// Reapplies immersive mode whether the dialog closes by OK, by Cancel or by touching
		// outside it.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				myActivity.updateImmersiveMode();
			}
		});
		dialog.show();	
	}
	
	final void asyncRedeemCode(String code) {
		D.p("asyncRedeemCode(), code: \"" + code + "\"");
		// This call returns at once, and the outcome arrives later through myBatchCodeListener.
		Batch.Unlock.redeemCode(code, myBatchCodeListener);
	}
	
	final void displayResult(boolean isUnlimited) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
		String message = null;
		if (isUnlimited)
			message = RsLocale.get("Full Version privilege granted.") + "\n" + RsLocale.get("Advertising removed, no limitations.");
		else
			message = RsLocale.get("Unexpected code");
		builder.setMessage(message);
		builder.setTitle("YoWindow");
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				myActivity.updateImmersiveMode();
			}
		});
		dialog.show();
	}
}
