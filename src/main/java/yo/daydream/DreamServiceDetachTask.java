/*
 * The dream service installs this as the controller's single-stage-detach callback; running it
 * does no work itself but hands a finish task to the main-thread controller queue.
 */
package yo.daydream;

import rs.lib.RsSystemContext;

class DreamServiceDetachTask implements Runnable {
	final YoDreamService service;

	DreamServiceDetachTask(YoDreamService dreamService) {
		service = dreamService;
	}

	@Override
	public void run () {
		// finish the dream on the main thread
		RsSystemContext.geti().mainThreadController.queueEvent(new DreamServiceDetachFinishTask(this));
	}
}
