/*
 * Dialog button handler that starts the system DELETE action for the package named in the URI,
 * which opens the uninstall prompt, and then finishes this activity.
 */
package yo.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class AppActivity$9 implements DialogInterface.OnClickListener {
	final AppActivity activity;

	AppActivity$9(AppActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.intent.action.DELETE", Uri.fromParts("package", "yo.app.free", null));
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
