/*
 * Base lifecycle for a unit of work bound to the thread that creates it, or to a thread given
 * through setThread. start() clears the previous outcome, calls the subclass hook doStart() when
 * getNeed() is true, and dispatches START. The run ends through done(), cancel() or errorFinish(),
 * each of which reaches finish() unless an ERROR listener holds the event. finish() runs
 * doFinish(), then onFinishCallback, then onFinishSignal, all with one FINISH event. Parent and
 * child links are kept only as a plain list and back reference.
 */
package rs.lib.task;

import java.util.ArrayList;
import java.util.List;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;

public class Task {

	public static final String PARALLEL = "parallel";
	public static final String SUCCESSIVE = "successive";
	
	/**
	 * Incremented once per constructed Task, so ids run 0, 1, 2 in creation order.
	 */
	private static int ourUin = 0;
	
	private long myStartMs;
	/**
	 * Placed on both ERROR and FINISH events; its call(error, retry) either restarts the task
	 * through doRetry or finishes it.
	 */
	private TaskEvent.ErrorCallBack myErrorCallBack = new TaskRetryCallBack(this);
    private Task myParent;
	
	public OnFinishListener onFinishCallback;

	public boolean userCanRetryAfterError = false;
    public boolean userCanCancel = false;
	
	protected String myLabel;
	protected String myName;
	
	protected boolean myIsRunning = false;
	public boolean myIsCancelled = false;
	protected boolean myIsFinished = false;
    /**
     * Value of getNeed() captured in start(); while the task runs, getNeed returns this value
     * instead of asking doNeed again, and finish runs doFinish only when it is true.
     */
    protected boolean myIsNeed = true;
    public boolean myIsDisposed = false;
	
	protected Exception myError;

	protected int myUnits = 0;
	protected int myTotalUnits = 0;
	
	public Thread myThread;
	public IThreadController myThreadController;
	protected int myUin;
	
	private List myChildren;
	
	public Signal onErrorSignal;
	public Signal onStartSignal;
	public Signal onProgressSignal;
	public Signal onLabelChangeSignal;
	public Signal onFinishSignal;
	
	public Task () {
		// Binds the task to the creating thread; start() and cancel() log a severe message when
		// they are called from any other thread.
		myThread = Thread.currentThread();
		myThreadController = RsThreadManager.getThreadController(myThread);
		myUin = ourUin++;
		myChildren = new ArrayList();
		onErrorSignal = new Signal();
		onStartSignal = new Signal();
		onProgressSignal = new Signal();
		onLabelChangeSignal = new Signal();
		onFinishSignal = new Signal();
	}
	
	/**
	 * After this call myChildren is null, so addChild, removeChild and getChildren must not be
	 * used on a disposed task.
	 */
	public final void dispose() {
        myIsDisposed = true;
        doDispose();
        myChildren.clear();
        myChildren = null;
        myParent = null;
    }

    protected void doDispose() {

    }

    /**
     * True only while start() is executing; done() uses it to dispatch START itself when doStart
     * completes synchronously, because start() then skips START since myIsRunning is already
     * false.
     */
    private boolean myIsInsideStart = false;
	
	protected boolean doNeed() {
		return true;
	}
    protected void doStart() {
        D.severe("Task.start() not implemented.");
    }
	
	protected void doProgress(float u, float tu) {
	}
	
	protected void doCancel() {
	}
    public void errorFinish(Exception e) {
        myError = e;
        processError(e);
    }
	/**
	 * Without retry permission the task just finishes with myError set. Otherwise listeners get an
	 * ERROR event that carries the retry callback; a listener that calls hold() takes over and
	 * must invoke the callback later, and if no listener holds, the task finishes at once.
	 */
	protected void processError(Exception e) {
		if(!userCanRetryAfterError) {
			finish();
			return;
		}
		TaskEvent event = new TaskEvent(TaskEvent.ERROR);
		event.setTarget(this);
		event.errorCallback = myErrorCallBack;
		
		onErrorSignal.dispatch(event);
		if (!event.isHoldRequest()) {
			// listener stated he is not going to handle error, default natural action is undertaken
			finish();
		}
	}

	protected void doRetry () {
	}
	protected void doFinish(TaskEvent event) {
		
	}
	
    public boolean getNeed() {
    	// Before start this asks the subclass; while running it returns the value captured at
    	// start.
    	return myIsRunning ? myIsNeed : doNeed();
    }
    
	public void start() {
		// Only logs; start continues on the wrong thread.
		if(myThread != Thread.currentThread()) {
			D.severe("Task.start(), wrong thread, current=" + Thread.currentThread() + ", myThread=" + myThread);
		}
		if(D.BENCH_ALL_TASKS_TIME) {
			D.p("Task.start(), " + this + ", consumed mb: " + D.getConsumedRamMb());
		}
		myStartMs = System.currentTimeMillis();	
		// Clears the outcome of any earlier run so a finished task can be started again.
		myError = null;
		myIsCancelled = false;
		if(myIsFinished) myIsFinished = false;
        myIsNeed = getNeed();
		myIsRunning = true;
		myIsInsideStart = true;	
        // doStart may call done, cancel or errorFinish synchronously, which ends the run before
        // the next check.
        if(myIsNeed) {                   // inheritant could dispatch error event right here and it is caught correctly
            doStart();
        }

        // Skipped when doStart already ended the run; done() has then dispatched START itself,
        // while a synchronous cancel or error finish produces no START event.
        if(myIsRunning) {
            TaskEvent event = new TaskEvent(TaskEvent.START);
            event.setTarget(this);
            onStartSignal.dispatch(event);

        }
        myIsInsideStart = false;
        // A task that is not needed never runs doStart; one start() call then gives START followed
        // straight away by FINISH.
        if(!myIsNeed) {
            finish();
        }
	}
	
	/**
	 * Stores the counts for getUnits and getTotalUnits, passes them to doProgress as floats, then
	 * dispatches them in a PROGRESS event.
	 */
	public void progress(int units, int totalUnits) {
		myUnits = units;
		myTotalUnits = totalUnits;
		doProgress(units, totalUnits);
		
		TaskEvent event = new TaskEvent(TaskEvent.PROGRESS);
		event.setTarget(this);
		event.units = units;
		event.totalUnits = totalUnits;
		onProgressSignal.dispatch(event);
	}
	
	public void cancel() {
		if(myThread != Thread.currentThread()) {
            D.severeStackTrace("Task.cancel(), wrong thread, current=" + Thread.currentThread() + ", myThread=" + myThread + ", this=" + this);
		}
		// Cancel before start or after finish does nothing; doCancel runs before finish, so the
		// subclass acts while the task still counts as running.
		if(myIsRunning) {
			myIsCancelled = true;
			doCancel();
			finish();
		}
	}
	
	public void done() {
		// A repeated done() is ignored with a plain log message, unlike finish(), which logs a
		// severe stack trace.
		if(myIsFinished) {
			D.p("Task.done() skipped because of myIsFinished==true, task=" + this);
			return;
		}
		
		if (myIsInsideStart) {
			TaskEvent event = new TaskEvent(TaskEvent.START);
			event.setTarget(this);
			onStartSignal.dispatch(event);
		}
		
		if(isCancelled())
            D.severe("Task.done(), unexpected call, the task is already cancelled, task: " + this.toString());
		finish();
	}
	
	protected void finish() {
        if(myIsFinished) {
            D.severeStackTrace("Task.finish(), already finished, name=" + getName());
            return;
        }
        // Set before the running check, so calling finish on a task that was never started still
        // marks it finished and isStarted() then returns true.
        myIsFinished = true;
        if(!myIsRunning) {
            D.severeStackTrace("Task.finish(), Task has not been started or started for the second time, name=" + this.getName());
            return;
        }
        // Cleared before any callback, so listeners see the task as not running; isSuccess uses
        // myError and myIsCancelled, which were set earlier.
        myIsRunning = false;
        TaskEvent event = new TaskEvent(TaskEvent.FINISH);
        event.setTarget(this);
        event.errorCallback = myErrorCallBack;

        // Only tasks that actually ran doStart get doFinish.
        if(myIsNeed) {
            doFinish(event);
        }

        if(D.BENCH_ALL_TASKS_TIME) {
            D.p("Task.Finish() " + this + ", time=" + (System.currentTimeMillis() - getStartMs()) + ", consumed mb: " + D.getConsumedRamMb());
        }
        // The single callback receives the event before the signal's listeners do.
        if(onFinishCallback != null) {
            onFinishCallback.onFinish(event);
        }
        onFinishSignal.dispatch(event);
    }

	public void setName(String name) {
		myName = name;
	}
	
	/**
	 * Without an explicit name, nested and anonymous classes report their enclosing class name,
	 * and any text up to and including the first "::" is dropped.
	 */
	public String getName(){
        String ret;
		if (myName == null) {
			ret = getClass().getName();
            //if task is defined as anonymous class, its parent class name will be used as a name
            Class enclosingClass = getClass().getEnclosingClass();
            if (enclosingClass != null) {
                ret = enclosingClass.getName();
            }
            int pos = ret.indexOf("::");
            if(pos != -1) {
                ret = ret.substring(pos+2);
            }
		} else {
            ret = myName;
        }
        return ret;
	}
	
	public void setLabel(String label) {
        // Reference comparison, so an equal but distinct string still counts as a change and
        // dispatches LABEL_CHANGE.
        if(myLabel != label) {
            myLabel = label;
            TaskEvent event = new TaskEvent(TaskEvent.LABEL_CHANGE);
            event.setTarget(this);
            onLabelChangeSignal.dispatch(event);
        }
	}

	public String getLabel() {
		return myLabel;
	}
	
	public int getUin() {
		return myUin;
	}
	
	/**
	 * Becomes true at start and stays true after the task ends.
	 */
	public boolean isStarted() {
        return myIsRunning || myIsFinished;
	}
	
	public boolean isRunning() {
		return myIsRunning;
	}

    public boolean isFinished() {
        return myIsFinished;
    }

    public boolean isCancelled() {
		return myIsCancelled;
	}
	
	/**
	 * A task that was not needed and finished inside start() also counts as a success.
	 */
	public boolean isSuccess() {
		return this.isFinished() && this.getError() == null && ! this.isCancelled();
	}
	
	public int getUnits() {
		return myUnits;
	}
	
	public float getTotalUnits() {
		return (float)myTotalUnits;
	}
	
	public Exception getError() {
		return myError;
	}
	
	/**
	 * The child is not removed from any earlier parent's list.
	 */
	public void addChild(Task child) {
		myChildren.add(child);
		child.myParent = this;
	}
	
	/**
	 * A null child is ignored; a child that is not in the list is logged, but its parent link is
	 * still cleared.
	 */
	public void removeChild(Task child) {
		if(child != null) {
			if(!myChildren.remove(child)) {
                D.severeStackTrace("child not found, parent=" + this + ", child=" + child);
			}
            child.myParent = null;
		}		
	}
	
	/**
	 * Looks up the controller again so that it matches the new thread.
	 */
	public void setThread(Thread thread) {
		myThread = thread;
		myThreadController = RsThreadManager.getThreadController(myThread);
	}
	
	public IThreadController getThreadController() {
		return myThreadController;
	}
	
	public Task getParent() {
		return myParent;
	}
	
	public List getChildren() {
		return myChildren;
	}

	public long getStartMs() {
		return myStartMs;
	}
	
	public String toString() {
		return getName() != null ? getName() : "Task";
	}

	public interface OnFinishListener {

		public void onFinish(TaskEvent event);
		
	}

	public interface OnProgressListener {

		public void onProgerss(int units, int totalUnits);
		
	}

	public interface OnStartListener {

		public void onStart(Task task);
		
	}

}
