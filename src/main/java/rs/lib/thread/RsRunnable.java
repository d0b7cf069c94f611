/*
 * A Runnable whose run does nothing, usable as a no-op or as a base to override.
 */
package rs.lib.thread;

public class RsRunnable implements Runnable {
	@Override
	public void run() {
	}
}
