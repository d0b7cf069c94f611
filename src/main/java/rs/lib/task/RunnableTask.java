/*
 * Runs the given Runnable synchronously on start, then calls finish() right away.
 */
package rs.lib.task;

public class RunnableTask extends Task {
	private Runnable myRunnable;
	
	public RunnableTask(Runnable value) {
		myRunnable = value;
	}

	@Override
	protected void doStart() {
		myRunnable.run();
		finish();
	}

}
