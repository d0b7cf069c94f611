package yo.daydream;

import rs.lib.RsSystemContext;

/**
 * Called from the GL thread on a location tap; the activity start and finish go to the main
 * thread.
 */
class DreamServiceTapTask implements Runnable {
	final YoDreamService service;

	DreamServiceTapTask(YoDreamService dreamService) {
		service = dreamService;
	}

	@Override
	public void run () {
		// open the app activity and finish the dream on the main thread
		RsSystemContext.geti().mainThreadController.queueEvent(new DreamServiceTapFinishTask(this));
	}
}
