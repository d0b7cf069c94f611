package rs.lib.thread;

/**
 * A runnable that does nothing when run.
 */
public class YoRunnable implements Runnable {
	@Override
	public void run() {
	}
}
