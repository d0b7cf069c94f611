package rs.lib.task;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.task.TaskEvent.ErrorCallBack;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;
import rs.lib.util.Timer;

/**
 * One task that combines several tasks(pool) in two groups:<br>
 * 1) executed in parallel<br>
 * 2) executed one by one<br>
 */
public class CompositeTask extends Task {
	/**
	 * Keep the comparison order: mode is checked against the shared string constants "successive"
	 * and "parallel" by reference, so any other string object with the same text is rejected.
	 */
	private final static boolean DEBUG_ASYNC_SWITCH = true;
	/**
	 * Forces all added children to be run successively.
	 */
	public static boolean DEBUG_ALL_SUCCESSIVE = false;
	private Timer myDebugChildTrackTimer;

	/**
	 * Tasks currently in the pool.
	 */
	List myPool;
	/**
	 * Tasks waiting to be run one by one.
	 */
	private List myQueue;
	/**
	 * Per-task data keyed by task uin; contains "skipError" when the task's error should be ignored.
	 */

	SparseArray myTaskDataMap;
	/**
	 * Dispatches NewTaskEvent with task() - the new task, when a pool task has been started.<br>
	 */
	public Signal onNewTaskSignal = new Signal();
	boolean myIsWatcher = false;
	int myFinishedTaskCount = 0;
	List myStartQueue;
	private boolean myIsDebugChildTracking = false;
	/**
	 * True while doInit() is running, so added tasks are not started by addToPool().
	 */
	private boolean myIsInitializing = false;

	// PUBLIC METHODS
	// ==============================================================================================================================
	public CompositeTask() {
		myPool = new ArrayList();
		myQueue = new ArrayList();
		myTaskDataMap = new SparseArray();
	}

	protected void doInit() {
		//override
	}

	@Override
	protected void doDispose() {
		myPool.clear();
		myPool = null;
		myQueue.clear();
		myQueue = null;
		myTaskDataMap.clear();
		myTaskDataMap = null;
		super.doDispose();
	}

	@Override
	protected boolean doNeed() {
		return myIsNeed || myPool.size() != 0 || myQueue.size() != 0;
	}

	@Override
	protected void doStart() {
		// While the flag is set, addToPool() only stores children; the loop below starts
		// everything doInit() added.
		myIsInitializing = true;
		doInit();
		myIsInitializing = false;
		// doInit() may already have finished or cancelled this task, so no children are started
		// then.
		if (myIsFinished) return;
		myFinishedTaskCount = 0;
		updateProgress();
		if (myIsFinished) return;
		if (myPool.size() == 0 && myQueue.size() == 0) {
			done();
		} else {
			// Copy of the pool so the loop is not affected by tasks added or removed while
			// children start. The first child starts now, each next one on a later deferred run.
			myStartQueue = new ArrayList(myPool.size());
			for (int i = 0; i < myPool.size(); i++) {
				myStartQueue.add(i, myPool.get(i));
			}
			processStartQueue.run();
		}
	}

	@Override
	protected void doFinish(TaskEvent event) {
		if (myThread != Thread.currentThread()) D.severeStackTrace("CompositeTask.doFinish(), wrong thread, current=" + Thread.currentThread()
			+ ", myThread=" + myThread + ", this=" + this + ", name=" + getName());
		if (myPool.size() == 0) return;
		if (myError == null && !isCancelled()) {
			// if there is no errors and cancel - there should not be any task left in the pool
			D.severe("CompositeTask.doFinish(), successfull finishing with running tasks");
		} else {
			// A fresh list is swapped in first, and listeners are removed before cancel(), so
			// onChildFinish does not run for these children while the old list is walked.
			List pool = myPool;
			myPool = new ArrayList();
			for (Task child : (List<Task>)pool) {
				removeActiveTaskListeners(child);
				child.cancel();
			}
		}
		if (myPool.size() != 0) {
			D.severe("CompositeTask.myPool.size() is not empty");
		}

		// Queued tasks that never reached the pool are dropped without being started.
		myQueue = new ArrayList();
	}

	@Override
	protected void doCancel() {
		if (myPool.size() != 0) {
			List pool = myPool;
			myPool = new ArrayList();
			for (Task child : (List<Task>)pool) {
				removeActiveTaskListeners(child);
				child.cancel();
			}
		}
		myQueue = new ArrayList();
	}

	/**
	 * Adds a task to the pool. The task may be already started.
	 */
	public void add(Task task) {
		add(task, false);
	}

	public void add(Task task, boolean isSkipError) {
		add(task, isSkipError, "parallel");
	}

	public void add(final Task task, final boolean isSkipError, final String mode) {
		// From another thread the add is queued on this task's thread, so it takes effect after
		// add() returns.
		if (myThread == Thread.currentThread()) {
			addThreadSafe(task, isSkipError, mode);
		} else {
			myThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					addThreadSafe(task, isSkipError, mode);
				}
			});
		}
	}

	final void addThreadSafe(Task task, boolean isSkipError, String mode) {
		if (DEBUG_ALL_SUCCESSIVE) {
			mode = "successive";
		}
		if (task == null) {
			D.severeStackTrace("CompositeTask.add(), task missing, task");
			return;
		}
		// A finished task is ignored and no task data is stored for it.
		if (task.isFinished()) return;
		// A null mode counts as "successive".
		if (mode == null) mode = "successive";
		if (mode != "successive" && mode != "parallel") {
			D.severe("CompositeTask.add(), unexpected mode: \"" + mode + "\", task is not added.");
			return;
		}
		addChild(task);
		// update pool data
		final Map taskData = new HashMap();
		if (isSkipError) {
			taskData.put("skipError", "skipError");
		}
		// Keyed by uin, so adding the same task again replaces its skipError flag.
		myTaskDataMap.put(task.getUin(), taskData);

		// a running task or a parallel one goes straight to the pool
		if (task.isRunning() || "parallel".equals(mode)) {
			if (myPool.indexOf(task) != -1) {
				D.severe("CompositeTask.add(), task is added to the pool for the second time, task=" + task + ", this=" + this);
			}
			addToPool(task);
		} else if (mode == "successive") {
			// A successive task waits until the pool is empty, which means until all parallel
			// tasks have finished too.
			if (myPool.size() == 0) {
				addToPool(task);
			} else {
				myQueue.add(task);
			}
		}
		updateProgress();
		// A watcher starts itself on the first add.
		if (myIsWatcher && !myIsRunning) {
			start();
		}
		// Does nothing while the pool is non-empty; otherwise takes the next queued task or
		// finishes.
		validatePool();
	}

	public void remove(Task task) {
		if (myIsDisposed) throw new RuntimeException("the task is disposed, task=" + this);
		removeChild(task);
		myTaskDataMap.remove(task.getUin());
		// The task is taken out of both the pool and myQueue.
		myQueue.remove(task);
		if (myPool.remove(task)) {
			removeActiveTaskListeners(task);
		}
		if (myPool.contains(task)) {
			D.severe("Pool contains task, this=" + this + ", task=" + task);
		}
		if (myQueue.contains(task)) {
			D.severe("Queue contains task, this=" + this + ", task=" + task);
		}
	}

	/**
	 * Adds a task to the pool. If the composite task is running - starts the task.
	 */
	private void addToPool(Task task) {
		if (myIsDebugChildTracking) {
			D.p("addToPool(), task=" + task + ", this=" + this);
		}
		if (task.isFinished()) {
			D.severeStackTrace("task is finished: " + task + ", skipped");
			return;
		}
		if (myThread != Thread.currentThread()) D.severe("CompositeTask.addToPool(), wrong thread, current=" + Thread.currentThread()
			+ ", myThread=" + myThread + ", this=" + this);
		myPool.add(task);
		addActiveTaskListeners(task);
		// Not started while this task is not running (doStart() starts it later), in watcher mode,
		// while already running, or during doInit().
		if (myIsRunning && !myIsWatcher && !task.isRunning() && !myIsInitializing) {
			startPoolTask(task);
		}
		// the task can be cancelled on start
	}

	final void startPoolTask(Task task) {
		task.start();
		// start() may finish or cancel the task right away, so only a still-running task is
		// announced.
		if (task.isRunning()) {
			NewTaskEvent event = new NewTaskEvent(task);
			onNewTaskSignal.dispatch(event);
		}
	}

	/**
	 * The procedure executing the task from the start queue.
	 */
	Runnable processStartQueue = new Runnable() {
		public void run() {
			if (myStartQueue.size() == 0) return;
			Task task = (Task)myStartQueue.remove(0);
			// A child that was started or finished since doStart() is skipped; a watcher never
			// starts children.
			final boolean isAdd = !myIsWatcher && !task.isRunning() && !task.isFinished();
			if (isAdd) {
				startPoolTask(task);
				// the task may be already finished with success
			}
			// After the last child is started, validatePool() handles the case where every child
			// already finished.
			if (myStartQueue.size() == 0) {
				validatePool();
			} else if (!myIsFinished) {
				// check finished, the task may be finished by error
				// if the task is finished - we should not call future other tasks
				// sometime thread controller gets deleted before deferred processStartQueue is run
				final IThreadController threadController = RsThreadManager.getCurrentThreadController();
				// Without a controller, or once this task is finished, the chain stops and any
				// remaining pool tasks are not started here.
				if (threadController != null) {
					threadController.getDeferrer().invokeLater(processStartQueue);
				}
			}
		}
	};

	/**
	 * Updates progress according to the number of finished jobs and progress of running jobs.<br>
	 * Assumed that not running jobs have 0 progress.
	 */
	final void updateProgress() {
		// Example: 2 finished, one pool task at 5/10, 1 queued gives nTasks 4 and fraction 2/4 +
		// 0.5/4 = 0.625, reported as 62 of 100.
		int nTasks = myFinishedTaskCount + myPool.size() + myQueue.size();
		// With no tasks, progress is left unchanged.
		if (nTasks == 0) return;
		float fraction = myFinishedTaskCount / (float)nTasks;
		for (Task task : (List<Task>)myPool) {
			float units = task.getUnits();
			float totalUnits = task.getTotalUnits();
			// Skips tasks whose progress is unknown or has zero total, so the division cannot give
			// NaN or infinity.
			if (Float.isNaN(units) || totalUnits == 0) continue;
			fraction += task.getUnits() / task.getTotalUnits() / nTasks;
		}
		progress((int)(fraction * 100), 100);
	}

	// PRIVATE STUFF
	// ====================================================================================================

	/**
	 * Selects a task to start in the pool: first task from the queue that is not finished or running.
	 */
	final void validatePool() {
		if (myThread != Thread.currentThread()) D.severe("CompositeTask.validatePool(), wrong thread, current=" + Thread.currentThread()
			+ ", myThread=" + myThread + ", this=" + this);
		// The next queued task starts only when the pool is empty, so queued tasks run strictly
		// one at a time.
		if (myPool.size() == 0) {
			Task task = null;
			while (myQueue.size() != 0) {
				task = (Task)myQueue.remove(0);
				// Queued tasks that are already running or finished are dropped.
				if (!task.isRunning() && !task.isFinished()) break;
				task = null;
			}
			if (task == null) {
				// no task to start
				if (myIsFinished) return;
				done();
				return;
			}
			if (myPool.indexOf(task) != -1) {
				D.severe("CompositeTask, task is added to the pool for the second time");
			}
			addToPool(task);
		}
	}

	private EventListener onChildStart = new EventListener() {
		@Override
		public void onEvent(Event event) {
			Task task = ((TaskEvent)event).getTask();
			if (myPool.indexOf(task) == -1) {
				D.severeStackTrace("Task started, but it does not belong to myPool");
			}
		}
	};

	private EventListener onChildProgress = new EventListener() {
		@Override
		public void onEvent(Event event) {
			Runnable runnable = new Runnable() {
				public void run() {
					updateProgress();
				}
			};
			// the signal may be dispatched on another thread
			if (myThread != Thread.currentThread()) {
				myThreadController.queueEvent(runnable);
			} else {
				runnable.run();
			}
		}
	};

	private EventListener onChildError = new EventListener() {
		@Override
		public void onEvent(Event event) {
			final TaskEvent taskEvent = (TaskEvent)event;
			Task task = taskEvent.getTask();
			// The composite takes the child's error; clearing it through the callback clears both.
			myError = task.getError();
			// create an event to forward
			final TaskEvent errorEvent = new TaskEvent("error");
			errorEvent.errorCallback = new ErrorCallBack() {
				@Override
				public void call(Exception error, boolean isClear) {
					if (isClear) {
						myError = null;
					}
					// send back to child, so it can change its state
					taskEvent.errorCallback.call(error, isClear);
				}
			};
			onErrorSignal.dispatch(errorEvent);
			// A hold request by a listener of this task is passed on to the child's event.
			if (errorEvent.isHoldRequest()) {
				// the error is not processed by the composite,
				// forward upper to manager
				taskEvent.hold();
			}
		}
	};

	private EventListener onChildFinish = new EventListener() {
		@Override
		public void onEvent(Event event) {
			final Task task = ((TaskEvent)event).getTask();
			// the call may be sent from another thread
			Runnable runnable = new Runnable() {
				public void run() {
					removeActiveTaskListeners(task);
					// A watcher forgets finished children.
					if (myIsWatcher) removeChild(task);
					int taskUin = task.getUin();
					Map taskData = (Map)myTaskDataMap.get(taskUin);
					myTaskDataMap.remove(taskUin);
					int poolIndex = myPool.indexOf(task);
					if (poolIndex == -1) {
						// After a cancel the pool was already emptied, so a missing task is
						// expected then.
						if (!myIsCancelled) D.severeStackTrace("CompositeTask.onChildFinish(), task not found in pool, task.name="
							+ task.getName() + ", this.name=" + getName() + ", this.cancelled=" + myIsCancelled + ", this.disposed="
							+ myIsDisposed);
					} else {
						myPool.remove(poolIndex);
						// Counted for progress whether it failed or not.
						myFinishedTaskCount++;
						if (myIsCancelled) return;
						// Without skipError, the child's error finishes this task.
						if (task.getError() == null || taskData.containsKey("skipError")) {
							// if there is no error or it should be skipped
							validatePool();
						} else {
							errorFinish(task.getError());
						}
					}
				}
			};
			if (myThread == Thread.currentThread()) {
				runnable.run();
			} else {
				myThreadController.queueEvent(runnable);
			}
		}
	};

	private EventListener tickChildTracking = new EventListener() {
		@Override
		public void onEvent(Event event) {
			D.p("CompositeTask: " + CompositeTask.this + ", pool...");
			for (Task task : (List<Task>)myPool) {
				D.p("child=" + task + ", finished=" + task.isFinished());
			}
		}
	};

	/**
	 * Adds listeners for an active task.
	 */
	private void addActiveTaskListeners(Task task) {
		task.onStartSignal.add(onChildStart);
		task.onProgressSignal.add(onChildProgress);
		task.onErrorSignal.add(onChildError);
		task.onFinishSignal.add(onChildFinish);
	}

	final void removeActiveTaskListeners(Task task) {
		task.onStartSignal.remove(onChildStart);
		task.onProgressSignal.remove(onChildProgress);
		task.onErrorSignal.remove(onChildError);
		task.onFinishSignal.remove(onChildFinish);
	}

	/**
	 * Sets watcher mode: the children are not started by this task, it only tracks them,
	 * starts itself when a task is added and finishes when there are no tasks left.
	 */
	public void setWatcher(boolean value) {
		myIsWatcher = value;
	}

	public void setDebugChildTracking(boolean value) {
		if (myIsDebugChildTracking != value) {
			myIsDebugChildTracking = value;
			if (myDebugChildTrackTimer == null) {
				myDebugChildTrackTimer = new Timer(2000);
				myDebugChildTrackTimer.onTick.add(tickChildTracking);
				myDebugChildTrackTimer.start();
			}
		}
	}

	@Override
	public String toString() {
		return super.toString() + ", name=" + myName;
	}
}
