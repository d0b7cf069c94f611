/*
 * Starts all added children at once and passes cancel, play and tick calls on to each of them.
 * Children leave the list as they finish, so the list holds only running children, and the script
 * finishes when it empties.
 */
package rs.lib.script;

import java.util.ArrayList;

import rs.lib.event.EventListener;

public class ParallelScript extends Script {

	@Override
	protected void doStart() {
		myIsStarting = true;
		// Loops over a copy, because a child that finishes during its own start is removed from
		// myChildren.
		ArrayList children = new ArrayList(myChildren);
		int n = children.size();
		for (int i = 0; i < n; i++) {
			Script item = (Script) children.get(i);
			// The flag stays true until the last child starts, so children that finish
			// synchronously before that cannot finish the parent early.
			if (i == n - 1) myIsStarting = false;
			item.onFinishSignal.add(onChildFinish);
			item.start();
		}
		// An empty script finishes at once, as an empty sequence does.
		if (n == 0) finish();
	}

	@Override
	protected void doCancel() {
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			Script item = (Script) myChildren.get(i);
			item.cancel();
		}
	}

	@Override
	protected void doPlay(boolean value) {
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			Script item = (Script) myChildren.get(i);
			item.setPlay(value);
		}
	}

	@Override
	protected void doTick(float deltaMs) {
		int n = myChildren.size();
		for (int i = 0; i < n; i++) {
			// Stops when a child that finished during its tick has shrunk the list.
			if (i > myChildren.size() - 1) break;
			Script item = (Script) myChildren.get(i);
			item.tick(deltaMs);
		}
	}

	public void add(Script child) {
		myChildren.add(child);
	}

	public int getLength() {
		return myChildren.size();
	}

	EventListener onChildFinish = new ParallelChildFinishListener(this);
	boolean myIsStarting = false;
	ArrayList myChildren = new ArrayList();
}
