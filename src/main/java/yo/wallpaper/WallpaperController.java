/*
 * Runs a live wallpaper engine through its lifecycle. It builds the view and background
 * controllers once the GL context exists, and after preload it subscribes to options and widget
 * selection. Once the wait screen fade-out finishes, it starts location handling through onStart.
 * Location and landscape changes go through atomicSelectLocation and atomicSelectLandscape, each
 * keeping its in-flight task in a field and cancelling the previous one before starting another.
 * Stage work is queued on the engine's GL thread and widget selection updates on the main thread.
 * Pausing arms a reset timer that brings the wallpaper back to the live home location, resuming
 * stops it, and dispose raises a flag several callbacks check, then removes listeners and cancels
 * pending tasks.
 */
package yo.wallpaper;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.thread.IThreadController;
import rs.lib.thread.RsThreadManager;
import rs.lib.time.Moment;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.app.view.UiSchemeController;
import yo.host.Host;
import yo.host.WidgetMomentChangeEvent;
import yo.host.controller.AccelerometerController;
import yo.host.controller.SelectLocationTask;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationDelta;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.WaitScreen;
import yo.wallpaper.model.WallpaperModel;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.view.WallpaperView;
import yo.wallpaper.view.WallpaperViewController;

public class WallpaperController {
	/**
	 * Delay in milliseconds after a pause before onResetToAssignedTick returns the wallpaper to
	 * the live home location.
	 */
	private final static long RESET_TO_ASSIGNED_TIMEOUT_MS = 5000;
	Wallpaper.Engine myEngine;
	private WallpaperViewController myViewController;
	private WallpaperBackgroundUpdateController myBackgroundUpdateController;
	private AccelerometerController myAccelerometerController;
	/**
	 * Set on the main thread inside onStart once the initial widget selection is published. Until
	 * then onPause and onResume do nothing, and updateRenderMode's isAutoMode stays false.
	 */
	boolean myIsStarted = false;
	/**
	 * Set first thing in dispose, so listeners and queued runnables that test it return early even
	 * if they were queued before disposal.
	 */
	boolean myIsDisposed = false;
	/**
	 * Started on pause, stopped on resume, and stopped and released in dispose.
	 */
	private Timer myResetToAssignedTimer;

	private UiSchemeController myUiSchemeController;

	/**
	 * Only the accelerometer and reset timer are created here; anything needing the GL view waits
	 * for onGlContextReady.
	 */
	public WallpaperController(Wallpaper.Engine engine) {
		myEngine = engine;
		myAccelerometerController = new AccelerometerController();
		myResetToAssignedTimer = new Timer(RESET_TO_ASSIGNED_TIMEOUT_MS, 1);
		myResetToAssignedTimer.onTick.add(onResetToAssignedTick);
	}

	/**
	 * Must run before afterPreload, which dereferences myViewController; both new controllers
	 * receive this controller.
	 */
	public void onGlContextReady() {
		myViewController = new WallpaperViewController(this);
		myBackgroundUpdateController = new WallpaperBackgroundUpdateController(this);
	}

	/**
	 * The disposed flag is raised before anything is unhooked, so callbacks already queued on
	 * other threads see it and bail out.
	 */
	public void dispose() {

		myIsDisposed = true;

		if (myUiSchemeController != null) {
			myUiSchemeController.dispose();
		}

		Host.geti().getWidgetSelectionController().onSelectionChange.remove(onWidgetSelectionChange);

		Options.geti().onChange.remove(onOptionsChange);

		// The background update controller is created together with the view controller, so this
		// single null check covers both.
		if (myViewController != null) {
			myViewController.dispose();
			myBackgroundUpdateController.dispose();
		}

		myAccelerometerController.onShake.remove(onShake);
		myAccelerometerController.setPlay(false);

		if (mySelectLocationTask != null) {
			mySelectLocationTask.cancel();
			mySelectLocationTask = null;
		}

		if(myLandscapeLoadTask != null){
			myLandscapeLoadTask.cancel();
			myLandscapeLoadTask = null;
		}

		Host.geti().getModel().getLocationManager().onChange.remove(onLocationManagerChange);

		if (myLocationInfo != null) {
			myLocationInfo.onChange.remove(onLocationInfoChange);
			myLocationInfo = null;
		}


		myResetToAssignedTimer.onTick.remove(onResetToAssignedTick);
		myResetToAssignedTimer.stop();
		myResetToAssignedTimer = null;

		// The model may be absent here; the location listener added in onStart is removed only
		// when there is a model to remove it from.
		WallpaperModel model = myEngine.getModel();
		if (model != null) {
			model.getLocation().onChange.remove(onLocationChange);
		}
	}

	/**
	 * Requires onGlContextReady first. It applies options once and then subscribes, so later
	 * changes reapply them. It creates the UI scheme controller on the view's stage and flushes
	 * this thread's deferred changes. Finally it queues the wait screen fade-out, whose finish
	 * callback calls onStart.
	 */
	public void afterPreload() {
		myViewController.afterPreload();

		reflectOptions();
		Options.geti().onChange.add(onOptionsChange);
		Host.geti().getWidgetSelectionController().onSelectionChange.add(onWidgetSelectionChange);

		WallpaperView view = myEngine.getView();

		myUiSchemeController = new UiSchemeController(view.getStage(), view.screen.yostage.getStageModel());
		myUiSchemeController.start();

		IThreadController threadController = RsThreadManager.getCurrentThreadController();
		threadController.getDeferrer().apply();

		threadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				myEngine.getView().waitScreen.fadeOut(onScreenFadeIn);
			}
		});

	}

	/**
	 * Only deltas flagged home trigger re-resolution; other location changes are ignored here.
	 */
	private EventListener onLocationChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			if(myIsDisposed) return;
		LocationDelta delta = (LocationDelta) ((DeltaEvent)event).delta;

			if (!delta.home) return;

			atomicResolveCurrentLocationAndLandscape();
		}
	};

	/**
	 * Starts the wallpaper whether or not the fade reported success.
	 */
	WaitScreen.FinishCallback onScreenFadeIn = new WaitScreen.FinishCallback() {
		@Override
		public void onFinish(boolean success) {
			onStart();
		}
	};

	/**
	 * After dispose, a change is logged with a stack trace and ignored instead of touching the
	 * released view and engine.
	 */
	private EventListener onOptionsChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			if (myIsDisposed) {
				D.severeStackTrace("WallpaperController is disposed, skipped");
				new RuntimeException("WallpaperController is disposed, skipped");
				return;
			}
			reflectOptions();
		}
	};

	/**
	 * Applies the widget's moment on the GL thread and invalidates the whole moment model. A new
	 * location is selected only when the event id matches neither the current id nor its resolved
	 * id. For example, showing home resolved to id X, an event for X keeps the location and only
	 * moves the moment.
	 */
	private EventListener onWidgetSelectionChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			final WidgetMomentChangeEvent e = (WidgetMomentChangeEvent) event;

			myEngine.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {

					MomentModel momentModel = myEngine.getModel().getMomentModel();
					momentModel.moment.assign(e.moment);
					momentModel.invalidateAll();
					momentModel.apply();

					Location location = myEngine.getModel().getLocation();
					if (!RsUtil.equal(location.getLocationId(), e.locationId) && !RsUtil.equal(location.getResolvedId(), e.locationId)) {
						if(mySelectLocationTask != null){
							mySelectLocationTask.cancel();
						}
						atomicSelectLocation(e.locationId);
					}
				}
			});
		}
	};

	/**
	 * Runs on the GL thread because it reads the stage's landscape. It does nothing unless fun is
	 * enabled, and triggers the special event only when the cloud value is fair, partlyCloudy or
	 * mostlyCloudy.
	 */
	private EventListener onShake = new EventListener() {
		@Override
		public void onEvent(Event event) {
			D.p("WallpaperController.onShake()");
			myEngine.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (!OptionsGeneral.isFunEnabled()) return;
					WallpaperModel model = myEngine.getModel();
					YoStage stage = myEngine.getView().screen.yostage;

					MomentModel momentModel = model.getMomentModel();
					Weather weather = momentModel.weather;
					Landscape landscape = stage.getLandscape();
					double elevation = momentModel.astro.sunMoonState.sunPosition.elevation;

					String clouds = weather.sky.clouds.getValue();
					boolean isPartlyCloudy = RsUtil.equal(clouds, "fair") || RsUtil.equal(clouds, "partlyCloudy") || RsUtil.equal(clouds, "mostlyCloudy");

					if (isPartlyCloudy) {
						landscape.specialEvent("amelie");
					}
				}
			});
		}
	};

	/**
	 * Hooks wait screen start and finish, starts the wait screen, and subscribes to the home
	 * location's info, the location manager and the model location. On the main thread it then
	 * publishes the current location and moment and sets myIsStarted. Only after that does the GL
	 * thread recompute render mode, so updateRenderMode already sees the started state.
	 */
	final void onStart() {
		if (myIsDisposed) return;

		WaitScreenController controller = myViewController.getWaitScreenController();
		controller.onStart.add(onWaitScreenStart);
		controller.onFinish.add(onWaitScreenFinish);
		controller.start();

		LocationManager locationManager = Host.geti().getModel().getLocationManager();
		// The home alias is resolved to a concrete id before its LocationInfo is fetched, as
		// atomicSelectLocation also does.
		String locationId = locationManager.resolveId(Location.ID_HOME);
		LocationInfo locationInfo = LocationInfoCollection.geti().get(locationId);
		locationInfo.onChange.add(onLocationInfoChange);
		myLocationInfo = locationInfo;
		locationManager.onChange.add(onLocationManagerChange);
		myEngine.getModel().getLocation().onChange.add(onLocationChange);
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if(myIsDisposed) return;
				String locationId = myEngine.getModel().getLocation().getLocationId();
				Moment m = myEngine.getModel().getMomentModel().moment;
				Host.geti().getWidgetSelectionController().setSelection(locationId, m);
				myIsStarted = true;
				// The pause state is captured on the main thread and carried into the GL runnable,
				// so a wallpaper already paused at start is put to sleep.
				final Boolean mainPaused = myEngine.isPause();
				myEngine.glThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						updateRenderMode();
						YoStageController tc = myEngine.getView().screen.getYoStageController();
						if (mainPaused) {
							D.p("onStart(), before requestSleep() because mainPaused");
							tc.requestSleep();
						}
					}
				});
			}
		});
	}

	/**
	 * Ignored before start. It stops shake detection, restarts the reset countdown from zero and
	 * recomputes volume, which updateSound forces to 0 while the engine reports pause. It then
	 * sleeps the stage on the GL thread.
	 */
	public void onPause() {
		if (myIsStarted) {
			myAccelerometerController.onShake.remove(onShake);
			myAccelerometerController.setPlay(false);
			myResetToAssignedTimer.reset();
			myResetToAssignedTimer.start();
			updateSound();
			myEngine.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					updateRenderMode();
					YoStageController tc = myEngine.getView().screen.getYoStageController();
					D.p("onPause() before requestSleep()");
					tc.requestSleep();
				}
			});
		}
	}

	/**
	 * Mirror of onPause: shake playback follows dynamic mode, and stopping the countdown means a
	 * resume within the timeout keeps the chosen location and moment.
	 */
	public void onResume() {
		if (myIsStarted) {
			myAccelerometerController.onShake.add(onShake);
			myAccelerometerController.setPlay(OptionsWallpaper.isDynamicMode());
			myResetToAssignedTimer.stop();
			updateSound();
			myEngine.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					updateRenderMode();
					YoStageController tc = myEngine.getView().screen.getYoStageController();
					D.p("onResume() before releaseSleep()");
					tc.releaseSleep();
				}
			});
		}
	}

	/**
	 * Parallax and sound are set on the calling thread. The stage work runs inline when already on
	 * the GL thread and is queued otherwise, so callers on either thread are handled.
	 */
	final void reflectOptions() {

		myAccelerometerController.setParallaxEnabled(OptionsWallpaper.isParallaxEnabled());

		updateSound();

		Runnable op = new Runnable() {
			@Override
			public void run() {
				if (myIsDisposed) return;
				myEngine.getView().screen.invalidate();
				atomicResolveCurrentLocationAndLandscape();
				updateAnimationMode();
			}
		};

		if (myEngine.glThreadController.getThread() == Thread.currentThread()) {
			op.run();
		} else {
			myEngine.glThreadController.queueEvent(op);
		}
	}

	/**
	 * Volume comes from the options but is forced to 0 while paused; for example, an option of 0.8
	 * while paused gives 0.
	 */
	public void updateSound() {
		float soundVolume = OptionsWallpaper.getSoundVolume();
		if (myEngine.isPause()) {
			soundVolume = 0;
		}

		myEngine.getSoundManager().setVolume(soundVolume);
	}

	/**
	 * Always targets home. If the model shows another location, a home selection task is started
	 * and the method returns. Otherwise the landscape comes from the options override first, then
	 * from the host's resolved landscape for home. It is loaded only when it differs from the one
	 * shown.
	 */
	public void atomicResolveCurrentLocationAndLandscape() {
		String locationId = Location.ID_HOME;
		if (locationId == null) {
			D.severe("resolveCurrentLocationAndLandscape(), locationId is null, skipped");
			return;
		}

		WallpaperModel model = myEngine.getModel();
		boolean isDifferentLocation = !model.getLocation().getLocationId().equals(locationId);
		if (isDifferentLocation) {
			atomicSelectLocation(locationId);
			return;
		}

		WallpaperView wallpaperView = myEngine.getView();
		YoStage stage = wallpaperView.screen.yostage;
		Landscape landscape = stage.getLandscape();

		String currentLandscapeId = landscape.info.getId();

		// 1. override landscape if user has set it to a specific one in the options
		String landscapeString = OptionsWallpaper.getSelectedLandscape();

		// 2. if not set, get assigned landscape from location info
		if(landscapeString == null) landscapeString = Host.geti().getModel().getResolvedLandscapeStringForLocationId(locationId);

		// A null result is only logged; it still reaches the comparison below and
		// atomicSelectLandscape, which rejects null.
		if(landscapeString == null){
			D.severeStackTrace("WallpaperController, landscapeString is null, locationInfo...\n + " + myLocationInfo);
		}

		if (RsUtil.equal(currentLandscapeId, landscapeString)) return;

		atomicSelectLandscape(landscapeString);
	}

	/**
	 * Acts only when the dynamic option differs from myIsDynamicMode, which starts true, so a
	 * first call with dynamic mode on changes nothing. Dynamic mode wakes the stage and stops the
	 * background updater; static mode sleeps the stage and plays it.
	 */
	final void updateAnimationMode() {
		boolean dynamic = OptionsWallpaper.isDynamicMode();
		if (myIsDynamicMode != dynamic) {
			myIsDynamicMode = dynamic;

			YoStageController tc = myEngine.getView().screen.getYoStageController();
			if (dynamic) {
				D.p("updateAnimationMode() before releaseSleep()");
				tc.releaseSleep();
			} else {
				D.p("updateAnimationMode() before requestSleep()");
				tc.requestSleep();
			}
			myBackgroundUpdateController.setPlay(!dynamic);
			updateRenderMode();
		}
	}

	/**
	 * Switch between changing render mode - continuous (animated) or when dirty (w/o animation)
	 */
	private boolean myIsDynamicMode = true;

	/**
	 * isAutoMode holds only after start, and only when the engine is paused or dynamic mode is off
	 * with the wait screen idle. It selects render mode 0, otherwise 1. Example: started, not
	 * paused, static and wait screen finished gives 0; the same with the wait screen running gives
	 * 1. A render is requested either way.
	 */
	final void updateRenderMode() {
		WaitScreenController waitScreenController = myViewController.getWaitScreenController();
		boolean isAutoMode = myIsStarted && (myEngine.isPause() || (!myIsDynamicMode && !waitScreenController.isRunning()));
		RsThreadManager.getCurrentThreadController().getDeferrer().apply();
		myEngine.setRenderMode(isAutoMode ? 0 : 1);

		myEngine.requestRender();
	}

	/**
	 * The in-flight landscape load, if any; cleared by its finish listener and by dispose.
	 */
	LandscapeLoadTask myLandscapeLoadTask;

	// Loads the landscape asynchronously unless it is already shown
	public void atomicSelectLandscape(String landscapeString) {

		// A request for the landscape already loading is ignored. Any other in-flight load is
		// logged and cancelled, so the latest request wins.
		if (landscapeString == null) {
			D.severeStackTrace("atomicSelectLandscape(), landscapeString=null, skipped");
			return;
		}

		if (myLandscapeLoadTask != null) {
			if (RsUtil.equal(myLandscapeLoadTask.landscapeString, landscapeString))
				return;
			D.severeStackTrace("WallpaperController.atomicSelectLandscape() myLandscapeLoadTask is running, task.landscapeString=" + myLandscapeLoadTask.landscapeString + ", requested landscapeString=" + landscapeString);
		}

		if(myLandscapeLoadTask != null){
			myLandscapeLoadTask.cancel();
			myLandscapeLoadTask = null;
		}

		WallpaperView view = myEngine.getView();
		YoStage yostage = view.screen.yostage;
		Landscape current = yostage.getLandscape();
		String currentLandscapeId = current.info.getId();

		// Checked after the cancel, so asking for the landscape already shown also aborts a
		// different pending load.
		if (RsUtil.equal(currentLandscapeId, landscapeString)) return;
		LandscapeLoadTask task = Host.geti().createLandscapeLoadTask(yostage, landscapeString);
		myLandscapeLoadTask = task;
		task.onFinishCallback = onLandscapeSelectionLoadFinish;
		task.start();
		// The task joins the wait screen only while the wait screen is running.
		if(myViewController.getWaitScreenController().isRunning()) {
			myViewController.getWaitScreenController().addTask(task);
		}
	}

	/**
	 * Clears the field first so a new selection can start, then drops cancelled or failed loads. A
	 * null stage means the view was torn down. After selecting the landscape it flushes this
	 * thread's deferred changes.
	 */
	private Task.OnFinishListener onLandscapeSelectionLoadFinish = new Task.OnFinishListener() {
		@Override
		public void onFinish(TaskEvent e) {
			myLandscapeLoadTask = null;
			LandscapeLoadTask task = (LandscapeLoadTask) e.getTask();
			if(task.isCancelled() || task.getError() != null) return;
			Landscape landscape = task.landscape;

			YoStage stage = myEngine.getView().screen.yostage;

			if (stage == null) {
				D.severe("WallpaperController.onLandscapeSelectionLoadFinish(), yostage is null, that means WallpaperView is disposed, skipped");
				return;
			}

			stage.selectLandscape(landscape);

			IThreadController controller = RsThreadManager.getCurrentThreadController();
			controller.getDeferrer().apply();
		}
	};


	/**
	 * Info of the resolved location whose changes are observed; atomicSelectLocation moves the
	 * subscription so only one info is listened to at a time.
	 */
	LocationInfo myLocationInfo;

	/**
	 * Kept in a field so dispose can remove the same instance from the location manager.
	 */
	private EventListener onLocationManagerChange = new LocationManagerChangeListener(this);

	/**
	 * Kept in a field so the subscription can be moved in atomicSelectLocation and removed in
	 * dispose.
	 */
	private EventListener onLocationInfoChange = new LocationInfoChangeListener(this);

	/**
	 * The in-flight location selection; nulled by onLocationSelectFinish and by dispose.
	 */
	SelectLocationTask mySelectLocationTask;

	/**
	 * Moves the info subscription to the resolved id and cancels any running selection. It then
	 * starts a SelectLocationTask for the unresolved id and always adds it to the wait screen. For
	 * home, the options landscape override is passed to the task.
	 */
	public void atomicSelectLocation(String id) {

		if (id == null) {
			D.severe("atomicSelectLocation(), locationId=null, skipped");
			return;
		}


		if (mySelectLocationTask != null) {
			D.severe("WallpaperController.atomicSelectLocation() SelectLocationTask is running, locationId=" + id);
		}

		if (myLocationInfo != null) {
			myLocationInfo.onChange.remove(onLocationInfoChange);
		}
		String resolvedId = Host.geti().getModel().getLocationManager().resolveId(id);
		myLocationInfo = LocationInfoCollection.geti().get(resolvedId);
		myLocationInfo.onChange.add(onLocationInfoChange);

		WallpaperView view = myEngine.getView();
		if (mySelectLocationTask != null) mySelectLocationTask.cancel();

		mySelectLocationTask = new SelectLocationTask(view.screen.yostage, id);
		SelectLocationTask task = mySelectLocationTask;

		if (Location.ID_HOME.equals(id)) {
			task.setLandscapeId(OptionsWallpaper.getSelectedLandscape());
		}

		task.onFinishCallback = new onLocationSelectFinish();
		task.start();
		WallpaperViewController viewController = myViewController;
		viewController.getWaitScreenController().addTask(task);
	}

	/**
	 * Clears the field and ignores cancelled tasks. It refreshes render mode after both success
	 * and error, since the wait screen state may have changed, and logs errors.
	 */
	class onLocationSelectFinish implements Task.OnFinishListener {
		@Override
		public void onFinish(TaskEvent e) {
			SelectLocationTask task = (SelectLocationTask) e.getTask();
			mySelectLocationTask = null;

			if (task.isCancelled()) return;

			updateRenderMode();

			if (task.getError() != null) {
				D.severeStackTrace("Error in SelectLocationTask: " + task.getError());
				return;
			}
		}
	}

	public WallpaperViewController getViewController() {
		return myViewController;
	}

	public Wallpaper.Engine getEngine() {
		return myEngine;
	}

	public AccelerometerController getAccelerometerController() {
		return myAccelerometerController;
	}

	/**
	 * Added to the wait screen controller in onStart.
	 */
	private EventListener onWaitScreenStart = new WaitScreenStartListener(this);

	private EventListener onWaitScreenFinish = new WaitScreenFinishListener(this);

	/**
	 * Fired by the reset timer armed in onPause; the reset itself is queued on the GL thread.
	 */
	private EventListener onResetToAssignedTick = new EventListener() {
		@Override
		public void onEvent(Event event) {
			myEngine.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					resetToHome();
				}
			});
		}
	};

	/**
	 * Puts the moment back to live time and switches to home only if another location is shown. It
	 * then publishes home with that moment to the widget selection on the main thread.
	 */
	final void resetToHome() {
		WallpaperModel model = myEngine.getModel();
		String locationId = model.getLocation().getLocationId();
		final boolean needChangeLocation = !RsUtil.equal(Location.ID_HOME, locationId);
		final Moment m = model.getMomentModel().moment;
		m.goLive();
		m.apply();
		if (needChangeLocation) {
			atomicSelectLocation(Location.ID_HOME);
		}
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				Host.geti().getWidgetSelectionController().setSelection(Location.ID_HOME, m);
			}
		});
	}


}
