/*
 * Runs timed callbacks on one GL thread. postDelayed inserts a runnable and its due time into two
 * parallel lists kept sorted by time. tick, which must run on that thread, runs every entry that
 * is due from the front of the lists and then dispatches the tick signal. setThread must be called
 * once to bind the thread and register the controller with RsThreadManager. Until then,
 * postDelayed and removeCallbacks throw unless disposing has been set. Subclasses supply
 * queueEvent.
 */
package rs.lib.thread;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Signal;

public abstract class AbstractGLThreadController implements IThreadController {
	/**
	 * The entry at index i here belongs with the due time at index i in myEventTimeQueue, so every
	 * insert and removal touches both lists at the same index.
	 */
	protected ArrayList myEventRunnableQueue;
	protected ArrayList myEventTimeQueue;
	private boolean myIsDisposing = false;
	private Signal myOnTickSignal;
	protected Deferrer myDeferrer;
	Thread myThread;
	
	public AbstractGLThreadController() {
		myOnTickSignal = new Signal();
		myDeferrer = new Deferrer(this);
		myEventRunnableQueue = new ArrayList();
		myEventTimeQueue = new ArrayList();
	}
	
	public void dispose() {
		RsThreadManager.unregisterThreadController(this);
	}
	
	@Override
	public void postDelayed(Runnable runnable, long delayMs) {
		if (Thread.currentThread() != myThread && !myIsDisposing) throw new RuntimeException("Bad thread, thread=" + Thread.currentThread());
		long t = System.currentTimeMillis() + delayMs;
		ArrayList queue = myEventTimeQueue;
		int n = queue.size();
		int i = -1;
		// Keep the queue sorted by time
		for (i = 0; i < n; i++) {
			if (t < (Long)queue.get(i)) break;
		}
		if (i == -1) i = n;
		myEventRunnableQueue.add(i, runnable);
		myEventTimeQueue.add(i, t);
	}

	@Override
	public void removeCallbacks(Runnable runnable) {
		if (Thread.currentThread() != myThread && !myIsDisposing) throw new RuntimeException("Bad thread, thread=" + Thread.currentThread());
		int i;
		final int MAX_STEPS = 1000;
		// Removes every queued copy of the runnable, stopping after 1000 removals.
		for (i = 0; i < MAX_STEPS; i++) {
			int n = myEventRunnableQueue.indexOf(runnable);
			if (n == -1) break;
			myEventRunnableQueue.remove(n);
			myEventTimeQueue.remove(n);
		}
		if (i == MAX_STEPS) D.severe("removeCallbacks(), semms like an infinite loop");
	}

	@Override
	public void tick() {
		if (Thread.currentThread() != myThread) throw new RuntimeException("Bad thread, thread=" + Thread.currentThread());
		// Each entry is removed before it runs, so a runnable that posts or removes callbacks
		// works on the remaining queue.
		while (myEventTimeQueue.size() != 0 && ((Long)myEventTimeQueue.get(0)) <= System.currentTimeMillis()) {
			myEventTimeQueue.remove(0);
			((Runnable)myEventRunnableQueue.remove(0)).run();			
		}
		
		myOnTickSignal.dispatch(null);
	}
	
	@Override
	public Thread getThread() {
		return myThread;
	}
	
	public void setThread(Thread trd) {
		if (myThread != null) throw new RuntimeException("GLSurfaceViewThreadController.setThread(), thread is already set");
		myThread = trd;
		RsThreadManager.registerThreadController(this);
	}

	@Override
	public Deferrer getDeferrer() {
		return myDeferrer;
	}

	@Override
	public Signal getOnTickSignal() {
		return myOnTickSignal;
	}
	
	public synchronized void setDisposing(boolean val) {
		myIsDisposing = true;
	}
	
	public synchronized boolean isDisposing() {
		return myIsDisposing;
	}
}
