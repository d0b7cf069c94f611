/*
 * Owns the app's view-level helper controllers and ties them to the rendering stage. The
 * constructor creates the interstitial controller when the host is free and an activity exists,
 * and it sets up a 5000 ms timer whose tick reapplies immersive mode on the main thread; stage
 * motion restarts that timer. afterPreload must run once the view exists: it captures the stage,
 * starts the UI scheme controller, may create the banner, lays out the screen and registers the
 * resize and motion listeners that dispose later removes. Tutorial controllers are created on
 * first request.
 */
package yo.app.view;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Stage;
import rs.lib.util.Timer;

import yo.app.App;
import yo.app.view.ads.BannerController;
import yo.app.view.ads.InterstitialController;
import yo.app.view.screen.AppScreen;
import yo.app.view.tutorial.TutorialController;
import yo.app.view.tutorial.TutorialInspectorTouchController;
import yo.host.model.HostModel;
import yo.host.model.options.OptionsUi;
import yo.host.view.WaitScreenController;

public class AppController {
	App myApp;
	
	private Stage myStage;
	private UiSchemeController myUiSchemeController;
	private BannerController myBannerController;
	private InterstitialController myInterstitialController;
	private TutorialController myTutorialController;
	private TutorialInspectorTouchController myTutorialInspectorController;
	private WaitScreenController myWaitScreenController;
	/**
	 * onStageTouch resets and restarts this timer, so its tick comes 5000 ms after the latest
	 * stage motion.
	 */
	Timer myHideSystemUiTimer;
	private static final long SYSTEM_UI_AUTO_HIDE_MS = 5000;
	
	private EventListener onStageResize = new EventListener() {

		@Override
		public void onEvent(Event event) {
			layout();
		}
	};
	
	private EventListener onStageTouch = new EventListener() {

		@Override
		public void onEvent(Event event) {
			myHideSystemUiTimer.reset();
			myHideSystemUiTimer.start();
		}
	};

	public AppController(App app) {
		myApp = app;
		if (HostModel.isFree() && myApp.getAdapter().getAppActivity() != null) {
			myInterstitialController = new InterstitialController(app);
		}
		myHideSystemUiTimer = new Timer(SYSTEM_UI_AUTO_HIDE_MS, 1);
		myHideSystemUiTimer.onTick.add(onSystemUiAutoHideTick);
	}

	boolean myIsDisposing;
	
	public void dispose() {
		// Set first so runnables already queued on the main thread return without touching the
		// adapter or activity once teardown has begun.
		myIsDisposing = true;
		if (myUiSchemeController != null) myUiSchemeController.dispose();
		if (myBannerController != null) {
			myBannerController.dispose();
			myBannerController = null;
		}
		
		if (myInterstitialController != null) {
			myInterstitialController.dispose();
			myInterstitialController = null;
		}
		
		// Stage listeners, tutorial, wait screen and timer cleanup are reached only after
		// afterPreload has set myStage.
		if (myStage != null) {
			myStage.onResize.remove(onStageResize);
			myStage.onMotion.remove(onStageTouch);
			
			if (myTutorialInspectorController != null) {
				myTutorialInspectorController.dispose();
				myTutorialInspectorController = null;
			}
			
			if (myTutorialController != null) {
				myTutorialController.dispose();
				myTutorialController = null;
			}
			
			if (myWaitScreenController != null) {
				myWaitScreenController.dispose();
				myWaitScreenController = null;
			}
			
			myHideSystemUiTimer.onTick.remove(onSystemUiAutoHideTick);
		}
	}

	public void afterPreload() {

		AppView appView = myApp.getView();
		myStage = appView.getStage();

		AppScreen appScreen = appView.screen;

		myUiSchemeController = new UiSchemeController(myStage, appScreen.yostage.getStageModel());
		myUiSchemeController.start();
		
		// Role 3 never gets a banner, and other roles get one only when the adapter supplies an
		// ads container; otherwise getBannerController returns null.
		if (myApp.getRole() != 3 && myApp.getAdapter().getAdsContainer() != null) {
			myBannerController = new BannerController(myApp);
			myBannerController.afterPreload();
		}

		appScreen.afterPreload();
		// Laid out once here because the resize listener registered next reacts only to later size
		// changes.
		layout();
		myStage.onResize.add(onStageResize);
		myStage.onMotion.add(onStageTouch);
		
		myHideSystemUiTimer.start();
		
		if (DeviceProfile.isTv && (myApp.getRole() != 2) && D.debug) {
			AppScreen screen = appView.screen;
			screen.getForecastPanelController().requestView().setFocused(true);
		}
		

	}

	/**
	 * Handles layout logic (re-size)
	 */
	final void layout() {
		// Sizes the screen to the full stage; runs from afterPreload and on every stage resize.
		AppView appView = myApp.getView();
		Stage stage = appView.getStage();
		AppScreen screen =  appView.screen;
		screen.setSize(stage.getWidth(), stage.getHeight());
	}

	public void requestSleep() {
		// Must be called on the GL thread; any other thread gets a RuntimeException before the
		// screen is touched.
		if (Thread.currentThread() != myApp.glThreadController.getThread()) {
			throw new RuntimeException("not GL thread");
		}

		// A missing view is logged and ignored, and a missing screen is skipped, so a sleep
		// request made before the screen exists does nothing.
		if (myApp.getView() == null) {
			D.severe("AppViewController.requestSleep(), getView() is null");
			return;
		}

		AppScreen screen  = myApp.getView().screen;
		if (screen != null) {
			screen.requestSleep();
		}
	}

	public void releaseSleep() {
		if (Thread.currentThread() != myApp.glThreadController.getThread()) {
			throw new RuntimeException("not GL thread");
		}
		AppScreen screen = myApp.getView().screen;
		screen.releaseSleep();
	}

	public void setWaitScreenController(WaitScreenController value) {
		myWaitScreenController = value;
	}
	

	public WaitScreenController getWaitScreenController() {
		return myWaitScreenController;
	}
	
	public BannerController getBannerController() {
		return myBannerController;
	}
	
	public InterstitialController getInterstitialController() {
		return  myInterstitialController;
	}

	public TutorialController requestTutorialController() {
		if (myTutorialController == null) {
			myTutorialController = new TutorialController(myApp);
		}
		return myTutorialController;
	}
	
	public TutorialInspectorTouchController requestTutorialInspectorController() {
		if (myTutorialInspectorController == null) {
			myTutorialInspectorController = new TutorialInspectorTouchController(myApp);
		}
		return myTutorialInspectorController;
	}
	public Stage getStage() {
		return myStage;
	}
	
	
	private EventListener onSystemUiAutoHideTick = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			// The immersive-mode update goes through the adapter on the main thread, so the tick
			// only queues it there.
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (myIsDisposing) return;
					myApp.getAdapter().updateImmersiveMode();
				}
			});
		}
	};

	public Runnable onSingleStageDetach = new Runnable() {
		
		@Override
		public void run() {
			switchFullHud();
			
		}
	};

	public void switchFullHud() {
		AppScreen appScreen = myApp.getView().screen;
		// Flips the global full-HUD option, then invalidates and applies the screen so the change
		// shows at once.
		OptionsUi.setFullHud(!OptionsUi.isFullHud());
		appScreen.invalidate();
		appScreen.apply();
	}
	

	public Runnable onLocationTap = new Runnable() {
		
		@Override
		public void run() {
			// Queued onto the main thread; the disposing check skips opening the organizer if
			// disposal began before the runnable ran.
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (myIsDisposing) return;
					myApp.getAdapter().getAppActivity().openLocationOrganizer();
				}
			});
		}
	};


}
