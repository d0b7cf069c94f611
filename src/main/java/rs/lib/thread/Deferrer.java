/*
 * Batches runnables added on one thread and runs them in a later event on that thread. add wraps
 * each runnable and posts a single apply runnable, unless one is already pending or validation is
 * running. validate then drains the queue repeatedly, so runnables added during a pass run in the
 * same validation. processQueue swaps in a fresh queue before running a batch and keeps the
 * running batch visible, so cancel can mark its entries to be skipped.
 */
package rs.lib.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rs.lib.D;

public class Deferrer {
	private Runnable myApplyRunnable;
	private List myQueue;
	private List myRunningQueue;
	private boolean myIsValidating;
	private IThreadController myThreadController;
	boolean myIsApplyPending;
	
    public Deferrer(IThreadController threadController) {
    	myApplyRunnable = new Runnable() {
			public void run() {
				myIsApplyPending = false;
				validate();
			}
		};
    	
    	myQueue = new ArrayList();
    	myRunningQueue = new ArrayList();
    	myIsValidating = false;
    	myIsApplyPending = false;
    	myThreadController = threadController;
    }
    
    public void add(Runnable runnable, String name) {
    	if (!myThreadController.isDisposing() && myThreadController.getThread() != Thread.currentThread()) D.severe("Deferrer.add() wrong thread=" + Thread.currentThread() + ", my=" + myThreadController.getThread());
    	DeferredRunnable dr = new DeferredRunnable(runnable, name);
    	myQueue.add(dr);
    	// During validation no event is posted, because the validate loop picks up the new entry.
    	if (!myIsApplyPending && !myIsValidating) {
    		myIsApplyPending = true;
    		myThreadController.queueEvent(myApplyRunnable);
    	}
    }
    
    /**
     * In both the running batch and the queue, only the first entry wrapping this runnable is
     * affected.
     */
    public void cancel(Runnable runnable) {
    	if (!myThreadController.isDisposing() && myThreadController.getThread() != Thread.currentThread()) D.severe("Deferrer.cancel() wrong thread=" + Thread.currentThread() + ", my=" + myThreadController.getThread());
    	// Mark current session
    	for (Iterator iterator = myRunningQueue.iterator(); iterator.hasNext();) {
    		DeferredRunnable dr = (DeferredRunnable) iterator.next();
    		if (runnable == dr.getRunnable()) {
    			dr.setSkip(true);
    			break;
    		}
    	}
    	// Remove from queue
    	List q = myQueue;
    	int n = q.size();
    	int i = -1;
    	for (i = 0; i < n; i++) {
    		DeferredRunnable dr = (DeferredRunnable)q.get(i);
    		if (runnable == dr.getRunnable()) break;
    	}
		if (i < n) q.remove(i);

    }
    
    /**
     * Posts validation without setting the pending flag. A validation that finds the queue empty
     * does nothing.
     */
    public void apply() {
    	myThreadController.queueEvent(myApplyRunnable);
    }
    
    /**
     * Each pass runs the batch queued so far. Entries that batch adds form the next pass, and the
     * loop stops after at most 121 passes. Three chained additions give steps = 3, with no
     * warning.
     */
    final void validate() {
		myIsValidating = true;
		int steps = 0;
		while (myQueue.size() != 0) {
			steps++;
			processQueue();
			if (steps > 120) break;
		}
		myIsValidating = false;
		// Entries still queued after the pass limit get one extra pass here.
		if (myQueue.size() != 0) {
			D.severe("Deferrer.apply(), myQueue is not empty in the end, myQueue.length=" + myQueue.size());
			processQueue();
			D.p("after fix, myQueue.length=" + myQueue.size());
		}
		
		if (steps > 120) D.severe("Deferrer.apply(), too many steps, program is unstable, n=" + steps);
		else if (steps > 5) D.severe("Deferrer.apply(), many steps, be careful, n=" + steps);

    }

    private void processQueue() {
    	List q = myQueue;
    	myQueue = new ArrayList();
    	myRunningQueue = q;
		for (Iterator iterator = q.iterator(); iterator.hasNext();) {
			DeferredRunnable dr = (DeferredRunnable) iterator.next();
			if (dr.isSkip()) continue;
			dr.getRunnable().run();
		}
		myRunningQueue = new ArrayList();
    }
    
    /**
     * True only while validate is running, that is, while a deferred batch is being executed.
     */
    public boolean isRenderSession() {
    	if (!myThreadController.isDisposing() && myThreadController.getThread() != Thread.currentThread()) D.severe("Deferrer.isRenderSession() wrong thread, my=" + myThreadController.getThread() + ", current=" + Thread.currentThread());
    	return myIsValidating;
    }
    
    public void invokeLater(Runnable runnable) {
    	myThreadController.queueEvent(runnable);
    }
}
