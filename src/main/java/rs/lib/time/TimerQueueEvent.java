/*
 * Base for timer-queued callbacks: holds a delay and an ms value, and subclasses implement run,
 * which receives an isRejected flag.
 */
package rs.lib.time;

public abstract class TimerQueueEvent {

    public long delay;
	
	public long ms;

	public TimerQueueEvent(long delay) {
		this.delay = delay;
	}
		
	public abstract void run(boolean isRejected);
	
}
