/*
 * Runnable, queued on the main thread after a location tap, that opens the main app activity and
 * then finishes the dream.
 */
package yo.daydream;

import android.content.Intent;

import yo.app.activity.AppActivity;

class DreamServiceTapFinishTask implements Runnable {
	final DreamServiceTapTask parent;

	DreamServiceTapFinishTask (DreamServiceTapTask task) {
		parent = task;
	}
	
	@Override
	public void run () {
		Intent intent = new Intent();
		// NEW_TASK is needed because the activity is started from a service context rather than
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(parent.service, AppActivity.class);
		parent.service.startActivity(intent);
		parent.service.finish();
	}
}
