/*
 * Runnable that finishes the dream service, which it reaches through its parent detach task.
 */
package yo.daydream;

class DreamServiceDetachFinishTask implements Runnable {
	final DreamServiceDetachTask parent;

	DreamServiceDetachFinishTask(DreamServiceDetachTask task) {
		parent = task;
	}

	@Override
	public void run() {
		parent.service.finish();
	}
}
