package rs.lib.script;

import java.util.ArrayList;

import rs.lib.event.EventListener;
import rs.lib.util.Timer;

/** SequenceScript is a Script that runs one sub-script after another.
 * 
 */
public class SequenceScript extends Script {

	/** Adds a script to this sequence. Every next script is started on the previous finish. 
	 * 
	 * @param script script to be added to sequence
	 */
	public void add(Script script) {
		add(script, 0);
	}

	/** Adds a script to this sequence. Every next script is started on the previous finish, but after the specified delay.
	 * 
	 * @param script script to be added to sequence
	 * @param delay time delay before the next script in sequence starts
	 */
	public void add(Script script, long delay) {
		// Items are consumed as they run, so a sequence runs its list only once.
		SequenceItem item = new SequenceItem(script, delay);
		myChildren.add(item);
	}

	@Override
	protected void doStart() {
		startNextChild();
	}

	@Override
	protected void doFinish() {
		if (myTimer != null) {
			myTimer.stop();
			myTimer.onTick.remove(tick);
			myTimer = null;
		}
	}

	@Override
	protected void doCancel() {
		if (myCurrentChild != null) {
			Script script = myCurrentChild;
			// Unsubscribed before cancelling, so the child's finish event does not trigger
			// startNextChild.
			myCurrentChild.onFinishSignal.remove(onCurrentChildFinish);
			myCurrentChild = null;
			script.cancel();
		}
	}

	@Override
	protected void doPlay(boolean value) {
		if (myTimer != null) myTimer.setPlay(value);
		if (myCurrentChild != null) myCurrentChild.setPlay(value);
	}

	final void startNextChild() {
		// Reached both for an empty sequence and after the last child, finishing immediately.
		if (myChildren.size() == 0) {
			finish();
			return;
		}
		SequenceItem item = (SequenceItem) myChildren.remove(0);
		Script script = item.script;
		// Set even while waiting on the delay, so cancel and pause reach the pending child.
		myCurrentChild = script;

		long delay = item.delay;
		if (delay == 0) {
			startChildScript();
		} else {
			// The timer is reused across items; its tick listener is removed by the handler on
			// each fire.
			if (myTimer == null) myTimer = new Timer(1000, 1);
			myTimer.onTick.add(tick);
			myTimer.setDelay(delay);
			myTimer.reset();
			myTimer.start();
		}
	}

	final void startChildScript() {
		// Play state is copied before start so a paused sequence starts its child paused.
		myCurrentChild.setPlay(isPlay());
		myCurrentChild.onFinishSignal.add(onCurrentChildFinish);
		myCurrentChild.start();
	}

	public int getLength() {
		return myChildren.size();
	}

	EventListener tick = new SequenceDelayTickListener(this);
	EventListener onCurrentChildFinish = new SequenceChildFinishListener(this);
	Script myCurrentChild;
	Timer myTimer;
	/** All the scheduled children with their delays to start in order they are added to sequence */
	private ArrayList myChildren = new ArrayList();
}
