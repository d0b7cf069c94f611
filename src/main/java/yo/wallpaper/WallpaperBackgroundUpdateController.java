package yo.wallpaper;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.thread.RsThreadManager;
import rs.lib.time.Moment;
import rs.lib.util.Timer;

import yo.lib.model.location.moment.MomentModel;

/**
 * Keeps a static wallpaper up to date. In static mode the GL thread draws only when asked, so its
 * timers and deferred model changes stand still; while playing, a main-thread timer brings the live
 * moment forward once a minute on the GL thread and asks for a frame, which also draws the weather
 * that arrived in the meantime.
 */
public class WallpaperBackgroundUpdateController {
	/**
	 * 60 * 1000 = 60000 ms, one update a minute.
	 */
	private static final long UPDATE_INTERVAL_MS = 60 * 1000;

	private WallpaperController myController;
	private Timer myTimer;
	private boolean myIsPlay = false;
	private boolean myIsDisposed = false;

	private EventListener onTick = new EventListener() {
		@Override
		public void onEvent(Event event) {
			myController.getEngine().glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		}
	};

	public WallpaperBackgroundUpdateController(WallpaperController controller) {
		myController = controller;
	}

	public void dispose() {
		myIsDisposed = true;
		setPlay(false);
	}

	/**
	 * Callable from any thread; the timer lives on the main thread.
	 */
	public void setPlay(final boolean value) {
		// The flag is set on the caller's thread; the queued runnable reads the latest value, so a
		// quick play then stop leaves the timer stopped.
		if (myIsPlay == value) return;
		myIsPlay = value;
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myIsPlay && !myIsDisposed) {
					if (myTimer == null) {
						myTimer = new Timer(UPDATE_INTERVAL_MS);
						myTimer.onTick.add(onTick);
					}
					// The reset makes the first tick come a full interval after play starts.
					myTimer.reset();
					myTimer.start();
				} else if (myTimer != null) {
					myTimer.stop();
				}
			}
		});
	}

	/**
	 * Runs on the GL thread.
	 */
	final void update() {
		// A tick that was queued before a stop or dispose may still arrive; it is dropped here.
		if (myIsDisposed || !myIsPlay) return;
		Wallpaper.Engine engine = myController.getEngine();
		MomentModel momentModel = engine.getModel().getMomentModel();
		Moment moment = momentModel.moment;
		// A live moment takes the current time again; a moment chosen by a widget stays.
		if (moment.isLive()) {
			moment.invalidateAll();
			moment.apply();
		}
		momentModel.invalidateAll();
		momentModel.apply();
		// Applies the deferred changes before the frame is requested, so the frame draws them.
		RsThreadManager.getCurrentThreadController().getDeferrer().apply();
		engine.requestRender();
	}
}
