/*
 * Runs a function once per invalidation through the Deferrer of the thread controller that was
 * current at construction, or of the main controller if there was none. invalidate clears
 * myIsValid and schedules functionCall on that controller's thread. Further invalidations before
 * it runs are merged because the flag is already false. cancel withdraws the pending run, and
 * apply runs it immediately.
 */
package rs.lib.thread;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.util.RsUtil;

public class DeferredAction {
	IThreadController myThreadController;
	Deferrer myDeferrer;
	Runnable functionCall = new Runnable() {
		public void run() {
			// The flag is set back to valid before the function runs, so the function itself can
			// invalidate again and schedule another run.
			myIsValid = true;
			try {
				myFunction.run();
			}
			catch (RuntimeException e) {
				D.severe("error=" + e + ", name=" + myName + ", e...\n" + RsUtil.formatStackTrace(e) + ", Action created on this stack...n"  + RsUtil.formatStackTrace(myDebugStackException));
			}
		}
	};
	Exception myDebugStackException;
	String myName;
	boolean myIsValid = true;
	Runnable myFunction;
	
	public DeferredAction(Runnable functionCall, String name) {
		myFunction = functionCall;
		myName = name;
		// Records the creation stack so errors thrown by the function can be logged together with
		// where the action was made.
		myDebugStackException = new Exception();
		myThreadController = RsThreadManager.getCurrentThreadController();
		if (myThreadController == null) myThreadController = RsSystemContext.geti().mainThreadController;
		myDeferrer = myThreadController.getDeferrer();
	}

	public void dispose() {
		myDeferrer = null;
		myThreadController = null;
		myFunction = null;
	}
		
	public void invalidate() {
		Runnable runnable = new Runnable() {
			public void run() {
				if (myThreadController == null) return; // DeferredAction already disposed. 
				if (!myIsValid) return; // already invalidated
				myIsValid = false;
				if (myThreadController.isDisposing()) return; // don't defer anything on dispose
				if (myDeferrer == null) {
					D.severeStackTrace("myDeferrer is null");
					return;
				}
				myDeferrer.add(functionCall, myName);
			}
		};
		// Applied directly on the controller's own thread. From any other thread it is queued
		// there, so the flag and the Deferrer are only touched on that thread.
		if (Thread.currentThread() == myThreadController.getThread()) {
			runnable.run();
		} else {
			myThreadController.queueEvent(runnable);
		}
	}
	
	public void cancel() {
		if (!myIsValid) {
			myIsValid = true;
			myDeferrer.cancel(functionCall);
		}
	}
	
	public void apply() {
		if (!myIsValid) {
			// cancel both marks the action valid and removes the queued call, so the function runs
			// exactly once here.
			cancel();
			functionCall.run();
		}
	}
	
	public boolean isValid() {
		return myIsValid;
	}
}
