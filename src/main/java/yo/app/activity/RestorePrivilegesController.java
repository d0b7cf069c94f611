/*
 * Asks Batch.Unlock to restore features the user already owns and reports whether unlimited access
 * came back. On API 23 and above, start() first checks the GET_ACCOUNTS runtime permission.
 * Without it, no restore is tried and "No privileges available" is shown. On success, an UNLIMITED
 * feature marks the unlimited license as purchased before the success message. An empty list,
 * other features or a failure all give the negative message.
 */
package yo.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.batch.android.Batch;
import com.batch.android.BatchRestoreListener;
import com.batch.android.FailReason;
import com.batch.android.Feature;

import java.util.List;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.host.Host;

public class RestorePrivilegesController {
	AppActivity myApp;
	
	private BatchRestoreListener myBatchRestoreListener = new BatchRestoreListener() {

		@Override
		public void onRestoreSucceed(List features) {
			D.p("BatchRestoreListener.onRestoreSucceed()");
			boolean isUnlimited = false;
			// An empty list is only logged, so isUnlimited stays false and the negative message
			// follows.
			if (! features.isEmpty()) {
				for(Object o: features) {
					Feature f = (Feature)o;
					String featureRef = f.getReference();
					D.p("featureRef=" + featureRef + ", value=" + f.getValue());
					// The match is exact and case-sensitive, and one matching feature among
					// several is enough.
					isUnlimited = isUnlimited || "UNLIMITED".equals(featureRef);
				}
			}
			else
				D.p("Features are empty");
			if (isUnlimited)
				Host.geti().getModel().getLicenseManager().setUnlimitedPurchased(true);
			
			displayResult(isUnlimited);
		}
		
		@Override
		public void onRestoreFailed(FailReason failReason) {
			D.p("onRestoreFailed()");
			displayResult(false);
		}
	};

	
	public RestorePrivilegesController(AppActivity app) {
		myApp = app;
	}
	
	public void start() {
		// Below API 23, permissions are granted at install and checkSelfPermission does not exist,
		// so the short-circuit skips the check there.
		if (Build.VERSION.SDK_INT >= 23 && myApp.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			D.p("No permission for GET_ACCOUNTS granted");
			displayResult(false);
		}
		else
			Batch.Unlock.restore(myBatchRestoreListener);
	}
	
	final void displayResult(boolean isUnlimited) {

		AlertDialog.Builder builder = new AlertDialog.Builder(myApp);
		
		String message = null;
		if (isUnlimited)
			message = RsLocale.get("Full Version privilege granted.") + "\n" + RsLocale.get("Advertising removed, no limitations.");
		else
			message = RsLocale.get("No privileges available");
		builder.setMessage(message);
		builder.setTitle("YoWindow");
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				myApp.updateImmersiveMode();
			}
		});
		dialog.show();
	}	
}
