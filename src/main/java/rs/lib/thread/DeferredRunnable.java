package rs.lib.thread;

/**
 * One entry of a Deferrer queue: the runnable, its name for logs, and a skip mark set when it is
 * cancelled during the pass that holds it.
 */
public class DeferredRunnable {
	private Runnable myRunnable;
	private String myName;
	/**
	 * Starts false and changes only through setSkip.
	 */
	private boolean myIsSkip = false;

	public DeferredRunnable(Runnable runnable, String name) {
		myRunnable = runnable;
		myName = name;
	}

	public Runnable getRunnable() {
		return myRunnable;
	}

	public boolean isSkip() {
		return myIsSkip;
	}

	public void setSkip(boolean value) {
		myIsSkip = value;
	}
}
