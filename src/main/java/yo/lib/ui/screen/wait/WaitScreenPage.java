/*
 * Base for a wait-screen page: WaitScreen calls attach and detach as visibility changes and
 * forwards task changes, and subclasses override the do* hooks. The page's completeness feeds
 * WaitScreen.validateComplete through onCompleteChange.
 */
package yo.lib.ui.screen.wait;

import rs.lib.display.RsBox;
import rs.lib.event.Signal;
import rs.lib.task.Task;

public class WaitScreenPage extends RsBox {
	public Signal onCompleteChange;

	protected WaitScreen myScreen;

	/**
	 * Starts true, so a page that never calls setComplete does not hold the screen back.
	 */
	private boolean myIsComplete = true;

	protected boolean myIsAttached = false;

	public WaitScreenPage(WaitScreen screen) {
		myScreen = screen;
		onCompleteChange = new Signal();
	}

	/**
	 * The flag is set after doAttach, so during the hook isAttached still reports false.
	 */
	public final void attach () {
		doAttach();
		myIsAttached = true;
	}

	public final void detach () {
		// Repeated detach calls are ignored. The flag is cleared before doDetach runs.
		if (!myIsAttached) {
			return;
		}
		myIsAttached = false;
		doDetach();
	}

	protected void doAttach () {
	}

	protected void doDetach () {
	}

	public void onTaskChange (Task value, Task old) {
		doTaskChange(value, old);
	}

	protected void doTaskChange (Task value, Task old) {
	}

	public boolean isAttached () {
		return myIsAttached;
	}

	public void setBackground (int color) {

	}

	public void setComplete (boolean value) {
		if (myIsComplete != value) {
			myIsComplete = value;
			onCompleteChange.dispatch(null);
		}
	}

	public boolean isComplete () {
		return myIsComplete;
	}
}
