package yo.app.activity;

import android.content.DialogInterface;

class AppActivity$MyBatchListener$1 implements DialogInterface.OnDismissListener {
	final AppActivity$MyBatchListener listener;

	AppActivity$MyBatchListener$1(AppActivity$MyBatchListener listener) {
		this.listener = listener;
	}

	public void onDismiss(DialogInterface dialog) {
		this.listener.activity.myAppAdapter.updateImmersiveMode();
	}
}
