/*
 * Per-thread controller contract: queue or delay runnables for the owned thread, tick it, and
 * expose its thread, Deferrer, tick signal and disposing state.
 */
package rs.lib.thread;

import rs.lib.event.Signal;

public interface IThreadController {
	public void queueEvent(Runnable runnable);
	public void removeCallbacks(Runnable runnable);
	public void postDelayed(Runnable runnable, long delayMs);
	public void tick();
	public Signal getOnTickSignal();
	public Deferrer getDeferrer();
	public void setDisposing(boolean val);
	public boolean isDisposing();
	public void dispose();
	public Thread getThread();
}
