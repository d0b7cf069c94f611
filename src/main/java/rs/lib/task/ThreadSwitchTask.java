/*
 * Task that has no work of its own and runs another task, the target, through the target's thread
 * controller. It relays the target's progress and finish back through this task's own controller,
 * where they become this task's progress, cancel, error or done.
 */
package rs.lib.task;

import rs.lib.event.EventListener;

public class ThreadSwitchTask extends Task {

	Task myTarget;
	
	EventListener onTargetProgress = new TargetProgressListener(this);
	EventListener onTargetFinish = new TargetFinishListener(this);
	
	
	public ThreadSwitchTask(Task target) {
		super();
		myTarget = target;
	}

	/**
	 * Listeners are attached before the start is queued, so no event from the target is missed.
	 */
	protected void doStart() {
		myTarget.onProgressSignal.add(onTargetProgress);
		myTarget.onFinishSignal.add(onTargetFinish);
		myTarget.getThreadController().queueEvent(new StartTargetRunnable(this));
	}
	
	/**
	 * Only queues the request; the runnable checks isRunning, because the target may finish before
	 * the request runs.
	 */
	protected void doCancel() {
		myTarget.getThreadController().queueEvent(new CancelTargetRunnable(this));
	}
	
	public Task getTarget() {
		return myTarget;
	}
		
	protected void doFinish(TaskEvent event) {
		// listeners are detached in the target's thread
		myTarget.getThreadController().queueEvent(new DetachListenersRunnable(this));
	}
}
