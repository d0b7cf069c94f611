/*
 * Drives a wait screen from one watcher composite task. start() creates the watcher, binds it to
 * the screen and listens for texture reloads, so it must run before addTask. addTask feeds
 * unfinished tasks into the watcher, fades the screen in, and raises onStart when the first task
 * arrives while idle. When the watcher finishes, the fade-out waits three deferrer passes, and a
 * completed fade raises onFinish. dispose detaches both listeners.
 */
package yo.host.view;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.PixiRenderer;
import rs.lib.task.CompositeTask;
import rs.lib.task.Task;
import rs.lib.thread.Deferrer;
import rs.lib.thread.RsThreadManager;

import yo.host.Host;
import yo.lib.ui.screen.wait.WaitScreen;

public class WaitScreenController {
	WaitScreen myWaitScreen;
	PixiRenderer myRenderer;
	private CompositeTask myWatcherTask;
	public Signal onStart  = new Signal();
	public Signal onFinish = new Signal();
	public String name = "empty";
	boolean myIsRunning = false;
	
	/**
	 * The screen takes its location manager from the host model, so Host must already hold a model
	 * when this runs.
	 */
	public WaitScreenController (PixiRenderer r) {
		myRenderer = r;
		WaitScreen w = new WaitScreen();
		w.setLocationManager(Host.geti().getModel().getLocationManager());
		w.setVisible(true);
		w.invalidate();
		myWaitScreen = w;
	}
	
	public void start() {
		myWatcherTask = new CompositeTask();
		myWatcherTask.setName(name);
		myWatcherTask.setWatcher(true);
		myWatcherTask.onFinishSignal.add(onAllTasksFinished);
		myWaitScreen.setTask(myWatcherTask);
		myRenderer.getTextureManager().onReloadStarted.add(onTextureManagerReloadStarted);
	}
	
	public void dispose () {
		myWaitScreen.dispose();
		myRenderer.getTextureManager().onReloadStarted.remove(onTextureManagerReloadStarted);
		if (myWatcherTask != null) {
			myWatcherTask.onFinishSignal.remove(onAllTasksFinished);
			myWatcherTask = null;
		} 
	}
	
	/**
	 * Already finished tasks are dropped. A task that is already running is watched but not
	 * started again.
	 */
	public void addTask (Task v) {
		if (myWatcherTask == null) {
			D.severeStackTrace("myWatcherTask is null");
			return;
		}
		if (v.isFinished()) return;
		if (!myIsRunning) onStart();
		myWatcherTask.add(v);
		
		myWaitScreen.instantFadeIn();
		
		if (!v.isRunning()) v.start();
	}
	
	private EventListener onAllTasksFinished = new EventListener() {
		public void onEvent(Event event) {
			Deferrer deferrer = RsThreadManager.getCurrentThreadController().getDeferrer(); 
			deferrer.apply();
			// the fade-out is postponed by three deferrer passes
			deferrer.invokeLater(new Runnable() {
				@Override
				public void run () {
					deferrer.invokeLater(new Runnable() {
						@Override
						public void run () {
							deferrer.invokeLater(new Runnable() {
								@Override
								public void run () {
									// The screen may be disposed during the deferred passes, so
									// this check keeps a fade from starting on a disposed screen.
									if (!myWaitScreen.isDisposed())
										myWaitScreen.fadeOut(onFadeOut);
								}
							});
						}
					});
				}
			});
			
		}
	};	
	
	WaitScreen.FinishCallback onFadeOut = new WaitScreen.FinishCallback() {
		public void onFinish(boolean isFinished) {
			
			// An interrupted fade leaves the controller running, so onFinish fires only after a
			// fade-out that completes.
			if (!isFinished) {
				return;
			}
			
			if (myIsRunning) WaitScreenController.this.onFinish();
		}
	};
	
	/**
	 * A repeated start or finish is logged and ignored, which keeps onStart and onFinish
	 * dispatched in pairs.
	 */
	private void onStart () {
		if (myIsRunning) {
			D.severe("WaitScreenController.onStart(), already running, name=" + name);
			return;
		}
		myIsRunning = true;		
		onStart.dispatch(null);
	}
	
	final void onFinish () {
		if (!myIsRunning) {
			D.severe("WaitScreenController.onFinish(), not running, name=" + name);
			return;
		}
		myIsRunning = false;
		onFinish.dispatch(null);
	}
	
	private EventListener onTextureManagerReloadStarted = new EventListener() {
		@Override
		public void onEvent(Event event) {
			// The reload task is read now and added later on the wait screen's thread. The
			// finished check there skips a reload that completed before the queued runnable ran.
			final Task reloadTask = myRenderer.getTextureManager().getReloadTask(); 
			myWaitScreen.getThreadController().queueEvent(new Runnable() {
				@Override
				public void run() {
					if (reloadTask.isFinished()) return;
					addTask(reloadTask);
				}
			});
			
			reloadTask.onFinishSignal.add(new EventListener() {
				@Override
				public void onEvent(Event event) {
					reloadTask.onFinishSignal.remove(this);
				}
			});
		}
	};

	public WaitScreen getView () {
		return myWaitScreen;
	}

	public boolean isRunning() {
		return myIsRunning;
	}
	
}
