/*
 * Runnable queued on the GL thread after app start; it skips controller setup once the service has
 * begun tearing down.
 */
package yo.daydream;

class DreamServiceGlStartTask implements Runnable {
	final YoDreamService service;

	DreamServiceGlStartTask(YoDreamService dreamService) {
		service = dreamService;
	}

	@Override
	public void run() {
		if (service.myIsDestroyRequested) return;
		service.glAfterAppStart();
	}
}
