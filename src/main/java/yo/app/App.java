/*
 * Drives the app's launch and later location and landscape switches, splitting work between the
 * main thread and a GL thread. The constructor builds the view, controller, accelerometer, sound
 * manager and two reset timers; createGlSurfaceView must run before launch, which calls preload.
 * preload gathers a composite of tasks: surface creation, location detection or a landscape
 * watcher, and the host preload; fonts, the tutorial atlas and core textures are added once the
 * surface exists. afterPreload checks the results and calls start. GL work is queued through
 * glThreadController and main-thread work through the system context's main thread controller,
 * while myIsDisposing and myIsPreloading let late callbacks return early.
 */
package yo.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.GooglePlayServicesUtil;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.BaseTextureLoadTask;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.pixi.TextureManager;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.Task;
import rs.lib.texture.TextureAtlas;
import rs.lib.texture.TextureAtlasLoadTask;
import rs.lib.thread.AbstractGLThreadController;
import rs.lib.thread.RsThreadManager;
import rs.lib.util.RsAndroidUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.app.model.AppModel;
import yo.app.videoCapture.DaySwipeScript;
import yo.app.view.AppController;
import yo.app.view.AppGLSurfaceView;
import yo.app.view.AppMomentController;
import yo.app.view.AppView;
import yo.app.view.ads.BannerController;
import yo.app.view.ads.InterstitialController;
import yo.host.FontAndUiPreloadTask;
import yo.host.Host;
import yo.host.HostPreloadTask;
import yo.host.controller.AccelerometerController;
import yo.host.controller.SelectLocationTask;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.view.YoTheme;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfo;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.location.geo.GeoLocationMonitor;
import yo.lib.model.location.geo.GeoLocationRequestTask;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.ProgressWaitPage;
import yo.lib.ui.screen.wait.WaitScreen;

@SuppressLint("RtlHardcoded")
public class App {
	public static final long RESET_TO_HOME_TIMEOUT_MS = 120 * 1000;
	/**
	 * Delay of the reset-to-live timer: 60 * 1000 = 60 000 ms.
	 */
	private static final long RESET_TO_LIVE_TIMEOUT_MS = 60 * 1000;
	/**
	 * Role codes stored through setRole; ROLE_ACTIVITY is the default held in myRole.
	 */
	public static final int ROLE_ACTIVITY = 1;
	public static final int ROLE_DREAM = 2;
	public static final int ROLE_TV = 3;
	AppModel myModel;
	AppView myView;
	AppController myController;
	AppMomentController myMomentController;
	public AbstractGLThreadController glThreadController;
	AppAdapter myAdapter;
    YoLibrary myYoLib;
    AccelerometerController myAccelerometerController;
	public LandscapeLoadTask landscapeLoadTask;
	YoStage myYoStage;
	public Signal onAfterLaunchWaitScreenShown = new Signal();
	public Signal onAfterStart = new Signal();
	public Signal onAdTapped = new Signal();
	/**
	 * Taken when the App is constructed; start() logs the milliseconds elapsed since then.
	 */
	private long myStartMs = System.currentTimeMillis();
	public AppMomentController getMomentController() {
		return myMomentController;
	}

	/**
	 * The listener objects below keep a reference to this App and are built during field
	 * initialisation, so they already exist when the constructor body runs.
	 */
	EventListener onGLSurfaceCreated = new AppGlSurfaceCreatedListener(this);

    private Task.OnFinishListener onPreloadFinish = new AppPreloadFinishListener(this);
	EventListener onGeoLocationAutoDetectFinish = new AppGeoLocationAutoDetectFinishListener(this);
	EventListener onIpLocationAutoDetectFinish = new AppIpLocationAutoDetectFinishListener(this);
	LandscapeLoadTask myLandscapeLoadTask;

	private Task.OnFinishListener onFontAndUiFinish = new AppFontAndUiFinishListener(this);

	private EventListener onLocationChange = new AppLocationChangeListener(this);

	/**
	 * Selected location defined by onLocationKnown()
	 */
	String myLaunchLocationId;
	
	EventListener onOptionsChange = new AppOptionsChangeListener(this);

	EventListener onPause = new AppPauseListener(this);

	EventListener onResume = new AppResumeListener(this);

	private EventListener onLicenseChange = new AppLicenseChangeListener(this);

	/**
	 * Builds only the parts that need no GL surface. launch() must come after
	 * createGlSurfaceView(), because it reads myView.glView.
	 */
	public App(AppAdapter adapter) {
		myAdapter = adapter;
		myView = new AppView(this);
		myController = new AppController(this);
		myAccelerometerController = new AccelerometerController();
		// Armed only through startResetToLiveTimer, and stopped again in resume().
		myResetToLiveTimer = new Timer(RESET_TO_LIVE_TIMEOUT_MS, 1);
		myResetToLiveTimer.onTick.add(onResetToLiveTick);

		// started after the reset-to-live tick
		myResetToHomeTimer = new Timer(60 * 1000, 1);
		myResetToHomeTimer.onTick.add(onResetToHomeTick);

		mySoundManager = new RsSoundManager(adapter.getContext(), "sound");
	}

	/**
	 * Raises the disposing flag first, so afterPreload, resume, glOnFontAndUiFinish and the
	 * surface runnable return early if they still arrive. It then cancels pending tasks and
	 * removes listeners, and releases the view, the model and finally the GL thread controller.
	 * Most fields are null afterwards, so no other method may be called.
	 */
	public void dispose() {
		myIsDisposing = true;
		if(glThreadController != null) {
			glThreadController.setDisposing(true);
		}
		if(myPreloadTask != null) {
			myPreloadTask.cancel();
			myPreloadTask = null;
		}
		Options.geti().onChange.remove(onOptionsChange);
		myResetToLiveTimer.onTick.remove(onResetToLiveTick);
		myResetToLiveTimer.stop();
		myResetToLiveTimer = null;

		myResetToHomeTimer.onTick.remove(onResetToHomeTick);
		myResetToHomeTimer.stop();
		myResetToHomeTimer = null;

		if(mySelectLocationTask != null) {
			mySelectLocationTask.cancel();
			mySelectLocationTask = null;
		}
		if(myLandscapeLoadTask != null) {
			myLandscapeLoadTask.cancel();
			myLandscapeLoadTask = null;
		}
		myAccelerometerController.onShake.remove(onShake);
		myAccelerometerController.setPlay(false);
		myAccelerometerController = null;
		Host.geti().getModel().getLicenseManager().onChange.remove(onLicenseChange);
		myAdapter.onSystemUiVisibilityChangeSignal.remove(onSystemUiVisibilityChange);
		if(myController != null) {
			myController.dispose();
		}
		mySoundManager.dispose();
		mySoundManager = null;
		// The theme is set on the stage's UI manager in glOnFontAndUiFinish, so it is disposed
		// only when a stage exists.
		if(myView.getStage() != null) {
			UiManager uiManager = myView.getStage().getUiManager();
			if(uiManager.theme != null) {
				uiManager.theme.dispose();
				uiManager.theme = null;
			}
		}
		// Set only when addTexturesToPreloadTask queued the tutorial atlas; its atlas is checked
		// for null before disposal.
		if(tutorialAtlasTask != null) {
			TextureAtlas atlas = tutorialAtlasTask.getAtlas();
			if (atlas != null) {
				atlas.dispose();
			}
			tutorialAtlasTask = null;
		}
		if(myYoLib != null) {
			myYoLib.dispose();
			myYoLib = null;
		}

		myView.waitScreen = null;
		myView.dispose();
		myView = null;
		if(myYoStage != null) {
			myYoStage = null;
		}
		// The location listener and moment controller are released before the model itself is
		// disposed.
		if(myModel != null) {
			myModel.getLocation().onChange.remove(onLocationChange);
			myMomentController.dispose();
			myMomentController = null;
			myModel.dispose();
			myModel = null;
		}
		myController = null;
		// Released last, after everything that could still queue events to it.
		if(glThreadController != null) {
			glThreadController.dispose();
			glThreadController = null;
		}
	}

	/**
	 * The returned view is also kept in AppView; launch() dereferences it.
	 */
	public AppGLSurfaceView createGlSurfaceView() {
		myView.glView = new AppGLSurfaceView(this);
		return myView.glView;
	}

	/**
	 * In debug builds, hands the sound manager to the renderer and sets debug flags before
	 * preloading.
	 */
	public void launch() {
		if (D.debug) {
			myView.glView.renderer.setDebugSoundManager(mySoundManager);
			myView.glView.setDebugFlags(3);
		}
		preload();
	}

	private CompositeTask myPreloadTask;

	Task mySurfaceCreatedTask;

	/**
	 * Builds myPreloadTask from several parts: a ManualTask that stays open until the GL surface
	 * exists, either the landscape watcher for an already selected location or an auto-detect task
	 * on first launch, and the host preload task while it is unfinished. addTexturesToPreloadTask
	 * appends more tasks later.
	 */
	public void preload() {
		myIsPreloading = true;
		AppGLSurfaceView glView = getView().glView;
		glView.onSurfaceCreated.add(onGLSurfaceCreated);
		mySurfaceCreatedTask = new ManualTask();
		mySurfaceCreatedTask.setName("Surface Created");
		mySurfaceCreatedTask.start();

		myPreloadTask = new CompositeTask();
		myPreloadTask.setName("AppActivity.preload task");

		if (mySurfaceCreatedTask != null) {
			myPreloadTask.add(mySurfaceCreatedTask);
		}

		LocationManager locationManager = Host.geti().getModel().getLocationManager();
		// A stored selection means the location is known. onLocationKnown appends to
		// myPreloadTask, which is why the composite is created above first.
		if (locationManager.getSelectedId() != null) {
			// this is not first launch
			onLocationKnown(locationManager.getSelectedId());
		}
		else {
			Task task = createLocationAutoDetectTask();
			myPreloadTask.add(task, true);
		}

		// A host preload that has already finished is left out, so the composite does not wait on
		// it.
		HostPreloadTask preloadTask = Host.geti().getPreloadTask();
		if(!preloadTask.isFinished()) {
			myPreloadTask.add(preloadTask);
		}

		myPreloadTask.onFinishCallback = onPreloadFinish;
		myPreloadTask.start();
	}

	/**
	 * Returns at once during dispose. Cancellation is read before the composite is disposed and
	 * dropped; a cancelled preload stops there with myIsPreloading already false. Otherwise it
	 * throws a RuntimeException if the overcast texture or the UI atlas is missing. It then wires
	 * the license and system UI listeners and calls start().
	 */
	final void afterPreload() {
		if (myIsDisposing) return;
		myIsPreloading = false;
		boolean isCancelled = myPreloadTask.isCancelled();
		myPreloadTask.onFinishCallback = null;
		myPreloadTask.dispose();
		myPreloadTask = null;

		if (isCancelled) {
			return;
		}

		myView.afterPreload(myYoStage);

		BaseTextureLoadTask overcastTextureTask = myYoStage.getCoreTextures().overcastTextureTask;
		if (overcastTextureTask.getTexture() == null) {
			throw new RuntimeException("Overcast texture missing, error=" + overcastTextureTask.getError());
		}

		if(YoLibrary.getThreadInstance().uiAtlas == null) {
			throw new RuntimeException("YoLibrary.uiAtlas is null");
		}

		HostModel model = Host.geti().getModel();
		// License state is applied once here and again on every license change.
		reflectLicense();
		model.getLicenseManager().onChange.add(onLicenseChange);
		myController.afterPreload();
		myAdapter.onSystemUiVisibilityChangeSignal.add(onSystemUiVisibilityChange);

		start();
	}

	/**
	 * Needs the GL renderer, so it can only run once the surface exists, and it throws if the
	 * renderer is null. It appends the font and UI task, with its own finish callback, unless that
	 * task is already finished. On non-TV devices it adds the tutorial atlas when either tutorial
	 * part is incomplete. It always adds the stage's core textures.
	 */
	final void addTexturesToPreloadTask() {
		PixiRenderer renderer = getView().getRenderer();
		if (renderer == null) {
			throw new RuntimeException("PixiRenderer is null");
		}
		myFontAndUiTask = new FontAndUiPreloadTask(renderer);
		if(!myFontAndUiTask.isFinished()) {
			myFontAndUiTask.onFinishCallback = onFontAndUiFinish;
			myPreloadTask.add(myFontAndUiTask);
		}

		if(!DeviceProfile.isTv) {
			// Example: main tutorial done but inspector not done gives false, so the tutorial
			// atlas is still loaded.
			boolean isTutorialComplete = OptionsGeneral.isTutorialComplete() && OptionsGeneral.isTutorialInspectorComplete();
			if(!isTutorialComplete) {

				TextureAtlasLoadTask task = new TextureAtlasLoadTask(renderer, "tutorial");
				task.filtering = 1;
				tutorialAtlasTask = task;
				myPreloadTask.add(task);
			}
		}

		myPreloadTask.add(myYoStage.getCoreTextures().requestLoadTask());
	}

	/**
	 * Uses device geolocation when Google Play services report 0 (ConnectionResult.SUCCESS) and
	 * system location services are on; otherwise it uses the server lookup.
	 */
	private Task createLocationAutoDetectTask() {
		boolean result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext()) == 0
				&& RsAndroidUtil.isLocationServicesEnabled(getContext());
		return result ? createGeoLocationAutoDetectTask() : createIpLocationAutoDetectTask();
	}

	/**
	 * On API level 23 and above, where location is a runtime permission, a ManualTask heads the
	 * composite. That task is started and the permission is requested with a callback bound to
	 * this App.
	 */
	private Task createGeoLocationAutoDetectTask() {
		CompositeTask composite = new CompositeTask();
		composite.setName("GeoLocation auto-detect composite");
		if (Build.VERSION.SDK_INT >= 23) {
			// detection waits for the location permission request
			myFirstLocationPermissionTask = new ManualTask();
			composite.add(myFirstLocationPermissionTask);
		}
		GeoLocationMonitor geoMonitor = Host.geti().getModel().getLocationManager().getGeoLocationMonitor();
		GeoLocationRequestTask task = new GeoLocationRequestTask(geoMonitor);
		task.onFinishSignal.add(onGeoLocationAutoDetectFinish);
		// 15000 ms, that is 15 s, for the geolocation request.
		task.timeoutMs = 15000;
		composite.add(task, false, "successive");
		if (Build.VERSION.SDK_INT >= 23) {
			myFirstLocationPermissionTask.start();
			myAdapter.atomicRequestLocationPermission(new AppLocationPermissionCallback(this));
		}
		return composite;
	}

	private Task createIpLocationAutoDetectTask() {
		// The result is delivered to onIpLocationAutoDetectFinish.
		ServerLocationInfoRequest request = new ServerLocationInfoRequest("auto");
		ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(request);
		task.onFinishSignal.add(onIpLocationAutoDetectFinish);
		return task;
	}

	ManualTask myFirstLocationPermissionTask;

	/**
	 * Records the detected place as the first location, applies the location manager and
	 * invalidates options. It then continues with Location.ID_HOME, not with the info's own id.
	 * info may be null: the log message handles that, and the value is passed to the location
	 * manager as is.
	 */
	final void onFirstLocationKnown(LocationInfo info) {
		Host host = Host.geti();
		LocationManager locationManager = host.getModel().getLocationManager();
		String message = "onFirstLocationKnown(), " + (info == null ? "info=null" : "location: " + info.getName() + ", id=" + info.getId());
		D.p(message);
		locationManager.addFirstAutoDetectedLocation(info);
		locationManager.apply();
		Options.geti().invalidate();
		onLocationKnown(Location.ID_HOME);
	}

	/**
	 * Stores the launch id and adds a ManualTask that keeps the preload composite open until it is
	 * marked done. Landscape work is queued on the GL thread only when the GL thread controller
	 * already exists.
	 */
	private void onLocationKnown(String launcLocationId) {
		myLaunchLocationId = launcLocationId;

		myLoadLandscapeWatcherTask = new ManualTask();
		myLoadLandscapeWatcherTask.setName("Load Landscape");
		myPreloadTask.add(myLoadLandscapeWatcherTask);
		myLoadLandscapeWatcherTask.start();
		if (glThreadController != null) {
			// gl thread controller may not be created yet
			glThreadController.queueEvent(new AppGlLocationKnownRunnable(this));
		}
	}

	boolean myIsDisposing = false;
	boolean myIsPreloading = false;
	ManualTask myLoadLandscapeWatcherTask;
	private boolean myIsGlOnLocationKnownCalled = false;

	/**
	 * This method runs on GL thread.
	 */
	final void glOnLocationKnown() {
		if (myIsGlOnLocationKnownCalled) {
			D.severeStackTrace("glOnLocationKnown() is already called");
			return;
		}
		myIsGlOnLocationKnownCalled = true;
		myModel.getLocation().setLocationId(myLaunchLocationId);
		preloadLandscape();
	}

	/**
	 * This method is executed on GL thread
	 */
	final void glOnFontAndUiFinish() {
		if (myIsDisposing) return;
		YoLibrary.getThreadInstance().uiAtlas = myFontAndUiTask.getAtlas();

		PixiRenderer renderer = getView().getRenderer();
		TextureManager textureManager = renderer.getTextureManager();
		TextureAtlas atlas = myFontAndUiTask.getAtlas();
		Stage.getThreadInstance().getFontAtlas().setup(textureManager, atlas);

		if (D.debug) {
		}
		// The atlas has been handed out above, so the task can be released and its field cleared.
		myFontAndUiTask.release();
		myFontAndUiTask = null;
		UiManager uiManager = myView.getStage().getUiManager();
		YoTheme theme = new YoTheme(uiManager);
		uiManager.theme = theme;

		myYoStage.mediumFontStyle = theme.getMediumFontStyle();
		myYoStage.smallFontStyle = theme.getSmallFontStyle();


		WaitScreen waitScreen = getView().waitScreen;
		waitScreen.mediumFontStyle = theme.getMediumFontStyle();
		waitScreen.smallFontStyle = theme.getSmallFontStyle();
		waitScreen.temperatureFontStyle = theme.getTemperatureFontStyle();
		waitScreen.setPage(waitScreen.requestProgressPage());

        RsSystemContext.geti().mainThreadController.queueEvent(new AppLaunchWaitScreenShownRunnable(this));
	}

	private FontAndUiPreloadTask myFontAndUiTask;

	/**
	 * Loads the landscape for myLaunchLocationId onto myYoStage and exposes the task through the
	 * public landscapeLoadTask. That field is separate from myLandscapeLoadTask, which
	 * atomicSelectLandscape uses. A progress page already on screen is told which location is
	 * loading.
	 */
	private void preloadLandscape() {
		LandscapeLoadTask task = Host.geti().createLandscapeLoadTaskForLocation(myYoStage, myLaunchLocationId);
		task.onFinishCallback = new AppLandscapePreloadFinishListener(this);
		landscapeLoadTask = task;
		task.start();

		ProgressWaitPage page = getView().waitScreen.getProgressPage();
		if (page != null) {
			page.setLocationId(myLaunchLocationId);
		}
	}

	/**
	 * Runs the current thread's deferred work first, then logs the launch time; for example, 1800
	 * when start comes 1.8 s after construction. It subscribes to location changes and posts the
	 * after-start step to the main thread.
	 */
	private void start() {
		RsThreadManager.getCurrentThreadController().getDeferrer().apply();

        D.p("AppController.start(), ms=" + (System.currentTimeMillis() - myStartMs));

        getModel().getLocation().onChange.add(onLocationChange);


		RsSystemContext.geti().mainThreadController.queueEvent(new AppAfterStartRunnable(this));
	}

	/**
	 * Re-applies accelerometer parallax and immersive mode from the current options.
	 */
	final void reflectOptions() {
		myAccelerometerController.setParallaxEnabled(OptionsGeneral.isParallaxEnabled());
		myAdapter.updateImmersiveMode();
	}
	
	/**
	 * Stops accelerometer input and queues the GL-side pause; glThreadController must already
	 * exist.
	 */
	final void pause() {
		myAccelerometerController.setPlay(false);
		glThreadController.queueEvent(new AppPauseRunnable(this));
	}

	/**
	 * Skipped while preloading and after dispose has begun. Otherwise it restarts the
	 * accelerometer, refreshes immersive mode, stops both reset timers before they can fire, and
	 * tells the renderer the pause is over. It then resumes the GL view and queues the GL-side
	 * resume.
	 */
	final void resume() {
		if(myIsPreloading) {
			// will be done after preload finish
			return;
		}
		if (myIsDisposing) return;
		myAccelerometerController.setPlay(true);
		myAdapter.updateImmersiveMode();
		stopResetToLiveTimer();
		stopResetToHomeTimer();
		getView().screen.stage.renderer.onAppActivityPauseChange(false);

		getView().glView.onResume();
		glThreadController.queueEvent(new AppResumeRunnable(this));
	}

	SelectLocationTask mySelectLocationTask;

	/**
	 * Starts the inspector tutorial after the main one unless it is already complete.
	 */
	public void onTutorialFinish() {
		if (!OptionsGeneral.isTutorialInspectorComplete()) {
			myController.requestTutorialInspectorController().start();
		}
	}

	final void afterFadeIn() {

	}

	/**
	 * Passes the license manager's limited day count to the weather controller.
	 */
	private void reflectLicense() {
		AppModel model = getModel();
		HostModel hostModel = Host.geti().getModel();
		model.getMomentModel().weatherController.setLimitedDaysCount(hostModel.getLicenseManager().getLimitedDaysCount());
	}
	
	/**
	 * Banner and interstitial controllers may be absent, so each is null-checked before its
	 * update; the screen is then invalidated on the GL thread.
	 */
	final void onLicenseChange() {
		reflectLicense();
		BannerController bannerController = myController.getBannerController();
		if (bannerController != null) {
			bannerController.mainUpdate();
		}
		InterstitialController interstitialController = myController.getInterstitialController();
		if (interstitialController != null) {
			interstitialController.mainUpdate();
		}
		glThreadController.queueEvent(new AppScreenInvalidateRunnable(this));
	}

	/**
	 * Brings the scene in line with the location manager's selection. A different location goes to
	 * atomicSelectLocation; otherwise the resolved landscape for the same location goes to
	 * atomicSelectLandscape. A null selection is logged and ignored.
	 */
	public void atomicResolveCurrentLocationAndLandscape() {
		HostModel model = Host.geti().getModel();
		final String locationId = model.getLocationManager().getSelectedId();
		if (locationId == null) {
			D.severe("resolveCurrentLocationAndLandscape(), locationManager.selectedId=null, skipped");
			return;
		}
		boolean isLocationChanged = !getModel().getLocation().getLocationId().equals(locationId);
		
		if (isLocationChanged) {
			atomicSelectLocation(locationId);
			return;
		}
		final String landscapeString = model.getResolvedLandscapeStringForLocationId(locationId);
		atomicSelectLandscape(landscapeString);
	}

	/**
	 * Sends the analytics event before any check, so skipped calls are tracked too. It refuses
	 * null ids, any call while mySelectLocationTask is non-null, and the location already shown.
	 * The new task reports to onLocationSelectFinish and is handed to the wait screen controller.
	 */
	public void atomicSelectLocation(final String locationId) {
		Host.geti().getTracker().send(new HitBuilders.EventBuilder()
				.setCategory("app")
				.setAction("atomicSelectLocation")
				.build());
		if (locationId == null) {
			D.severe("atomicSelectLocation(), locationId=null, skipped");
			return;
		}
		if (mySelectLocationTask != null) {
			D.severe("App.atomicSelectLocation(), SelectLocation task is already running");
			return;
		}
		AppModel model = getModel();
		AppView view = getView();
		if(model.getLocation().getLocationId().equals(locationId)) {
			return;
		}

		if (mySelectLocationTask != null) {
			mySelectLocationTask.cancel();
		}

		if (myController.getInterstitialController() != null) {
			myController.getInterstitialController().requestShow();
		}

		YoStage stage = view.screen.yostage;
		final SelectLocationTask task = new SelectLocationTask(stage, locationId);
		mySelectLocationTask = task;
		task.onFinishCallback = onLocationSelectFinish;
		// The progress page shows the location only when the resolved id is present in
		// LocationInfoCollection.
		String resolvedId = Host.geti().getModel().getLocationManager().resolveId(locationId);
		if (LocationInfoCollection.geti().get(resolvedId) != null) {
			view.waitScreen.requestProgressPage().setLocationId(locationId);
		}
		
		myController.getWaitScreenController().addTask(task);
		
	}

	private Task.OnFinishListener onLocationSelectFinish = new AppLocationSelectFinishListener(this);

	private Task.OnFinishListener onLandscapeSelectionLoadFinish = new AppLandscapeSelectionLoadFinishListener(this);

	/**
	 * Compares the request with the landscape being loaded, or with the stage's landscape when
	 * none is loading. Example: the stage shows A and a load of B is pending. A request for A
	 * finds B current, so B is cancelled and A is loaded; a request for B changes nothing. Null
	 * strings are logged and skipped.
	 */
	public void atomicSelectLandscape(final String landscapeString) {
		Host.geti().getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("app")
						.setAction("atomicSelectLandscape")
						.build()
		);
		if (landscapeString == null) {
			D.severeStackTrace("AppController.atomicSelectLandscape(), landscapeString=null, skipped");
			return;
		}
		YoStage stage = getView().screen.yostage;
		String stageLandscapeId = stage.getLandscape().info.getId();
		String currentLandscapeId = myLandscapeLoadTask != null ? myLandscapeLoadTask.landscapeString : stageLandscapeId;

		if(!RsUtil.equal(currentLandscapeId, landscapeString)) {
			if(myLandscapeLoadTask != null) {
				myLandscapeLoadTask.cancel();
				myLandscapeLoadTask = null;
			}
			LandscapeLoadTask landscapeLoadTask = Host.geti().createLandscapeLoadTask(stage, landscapeString);
			myLandscapeLoadTask = landscapeLoadTask;

			if (myController.getInterstitialController() != null) {
				myController.getInterstitialController().requestShow();
			}

			landscapeLoadTask.onFinishCallback = onLandscapeSelectionLoadFinish;

			myController.getWaitScreenController().addTask(landscapeLoadTask);

		}		
	}
	
	EventListener onShake = new AppShakeListener(this);
	private Timer myResetToHomeTimer;
    private Timer myResetToLiveTimer;

    private EventListener onResetToLiveTick = new AppResetToLiveTickListener(this);

	private EventListener onResetToHomeTick = new AppResetToHomeTickListener(this);

	private EventListener onSystemUiVisibilityChange = new AppSystemUiVisibilityChangeListener(this);

	EventListener onNativeUiOpen = new AppNativeUiOpenListener(this);

	EventListener onNativeUiClose = new AppNativeUiCloseListener(this);

	WaitScreen.FinishCallback onScreenFadeIn = new AppWaitScreenFadeFinishCallback(this);
	public TextureAtlasLoadTask tutorialAtlasTask;

	
	public void updateWeather() {
		// run on GL thread
		glThreadController.queueEvent(new AppWeatherUpdateRunnable(this));
	}
	
	/**
	 * reset() before start() makes each call restart the full delay; for example, a call 40 s into
	 * the 60 s delay gives another full 60 s.
	 */
	public void startResetToLiveTimer () {
		myResetToLiveTimer.reset();
		myResetToLiveTimer.start();
	}
	
	public void stopResetToLiveTimer () {
		myResetToLiveTimer.stop();
	}

	public void startResetToHomeTimer () {
		myResetToHomeTimer.reset();
		myResetToHomeTimer.start();
	}

	public void stopResetToHomeTimer () {
		myResetToHomeTimer.stop();
	}

	private RsSoundManager mySoundManager;
	private DaySwipeScript myDaySwipeScript;

	/**
	 * The first enable creates and starts the script; later calls only switch setPlay on or off,
	 * and the script is kept while disabled.
	 */
	public void switchDaySwipeCaptureEnabled() {
		if (myDaySwipeScript == null || !myDaySwipeScript.isPlay()) {
			if (myDaySwipeScript == null) {
				myDaySwipeScript = new DaySwipeScript(this);
				myDaySwipeScript.start();
			}
			myDaySwipeScript.setPlay(true);
		} else {
			if (myDaySwipeScript != null) {
				myDaySwipeScript.setPlay(false);
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the adapter's context start an activity even when that context
	 * is not an Activity. If nothing handles the store URL, the same ACTION_VIEW is retried with a
	 * web page address.
	 */
	public void openYoWindowUnlimitedStorePage () {
		String url = HostModel.getUnlimitedStorePageUrl();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		try  {
			getAdapter().getContext().startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=yo.app"));
			getAdapter().getContext().startActivity(intent);
		}
	}

	public AppController getController() {
		return myController;
	}

	public AccelerometerController getAccelerometerController() {
		return myAccelerometerController;
	}
	public RsSoundManager getSoundManager() {
		return mySoundManager;
	}

	public AppModel getModel() {
		return myModel;
	}

	public AppView getView() {
		return myView;
	}

	public AppAdapter getAdapter() {
		return myAdapter;
	}

	public Context getContext() {
		return myAdapter.getContext();
	}

	/**
	 * True from preload() until afterPreload; resume() returns early while it is set.
	 */
	public boolean isPreloading() {
		return myIsPreloading;
	}

	/**
	 * By default App is created to serve activity role.
	 */
	private int myRole = ROLE_ACTIVITY;
	public void setRole(int role) {
		myRole = role;
	}

	public int getRole() {
		return myRole;
	}
}
