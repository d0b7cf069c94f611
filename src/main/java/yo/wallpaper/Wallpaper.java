package yo.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.controls.UiManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.gl.GLWallpaperService;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.pixi.TextureManager;
import rs.lib.sound.RsSoundManager;
import rs.lib.task.CompositeTask;
import rs.lib.task.ManualTask;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;
import rs.lib.texture.TextureAtlas;
import rs.lib.thread.GLWallpaperEngineThreadController;

import yo.host.FontAndUiPreloadTask;
import yo.host.Host;
import yo.host.HostPreloadTask;
import yo.host.view.WaitScreenController;
import yo.host.view.YoStageController;
import yo.host.view.YoTheme;
import yo.lib.YoLibrary;
import yo.lib.model.location.Location;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.ui.screen.wait.WaitScreen;
import yo.wallpaper.model.WallpaperModel;
import yo.wallpaper.model.options.OptionsWallpaper;
import yo.wallpaper.view.WallpaperPhoneScreen;
import yo.wallpaper.view.WallpaperScreen;
import yo.wallpaper.view.WallpaperTabletScreen;
import yo.wallpaper.view.WallpaperView;

/**
 * The live wallpaper: the landscape of the home location with its live weather, drawn on the
 * engine's GL thread.
 */
public class Wallpaper extends GLWallpaperService {

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new Engine();
	}

	/**
	 * One wallpaper surface (the home screen or the picker's preview). It builds the model, the
	 * stage and the wait screen on the GL thread once the surface exists, preloads the UI atlas,
	 * the core textures and the landscape, and then hands over to the WallpaperController.
	 */
	public class Engine extends GLEngine {
		public GLWallpaperEngineThreadController glThreadController;
		public LandscapeLoadTask landscapeLoadTask;
		private WallpaperModel myModel;
		private WallpaperView myView;
		private WallpaperController myController;
		private RsSoundManager mySoundManager;
		private YoLibrary myYoLib;
		private YoStage myYoStage;
		private CompositeTask myPreloadTask;
		private ManualTask mySurfaceCreatedTask;
		private FontAndUiPreloadTask myFontAndUiTask;
		private boolean myIsPause = true;
		private boolean myIsDisposing = false;

		private EventListener onGlSurfaceCreated = new EventListener() {
			@Override
			public void onEvent(Event event) {
				// A surface created again later (after a context loss) reloads its textures by
				// itself; the setup runs once.
				myView.renderer.onSurfaceCreated.remove(this);
				if (myIsDisposing) return;
				glOnSurfaceCreated();
			}
		};

		private Task.OnFinishListener onFontAndUiFinish = new Task.OnFinishListener() {
			@Override
			public void onFinish(TaskEvent e) {
				if (e.getTask().isCancelled() || e.getTask().getError() != null) return;
				glThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						if (!myIsDisposing) glOnFontAndUiFinish();
					}
				});
			}
		};

		private Task.OnFinishListener onPreloadFinish = new Task.OnFinishListener() {
			@Override
			public void onFinish(TaskEvent e) {
				if (e.getTask().isCancelled()) return;
				glThreadController.queueEvent(new Runnable() {
					@Override
					public void run() {
						if (!myIsDisposing) afterPreload();
					}
				});
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			mySoundManager = new RsSoundManager(getContext(), "sound");
			myController = new WallpaperController(this);

			myView = new WallpaperView();
			myView.glEngine = this;
			glThreadController = new GLWallpaperEngineThreadController(this);
			setEGLContextClientVersion(2);
			PixiRenderer renderer = new PixiRenderer(glThreadController);
			renderer.keepBitmapsInMemory = D.KEEP_BITMAPS_IN_MEMORY;
			renderer.onSurfaceCreated.add(onGlSurfaceCreated);
			myView.renderer = renderer;

			myPreloadTask = new CompositeTask();
			myPreloadTask.setName("Wallpaper preload");
			mySurfaceCreatedTask = new ManualTask();
			mySurfaceCreatedTask.setName("Surface Created");
			mySurfaceCreatedTask.start();
			myPreloadTask.add(mySurfaceCreatedTask);
			HostPreloadTask hostPreloadTask = Host.geti().getPreloadTask();
			if (!hostPreloadTask.isFinished()) {
				myPreloadTask.add(hostPreloadTask);
			}
			myPreloadTask.onFinishCallback = onPreloadFinish;
			myPreloadTask.start();

			setRenderer(renderer);
			setRenderMode(1);
		}

		/**
		 * Runs on the GL thread when the surface is there: the model, the UI scale, the wait screen
		 * and the stage; then the textures and the landscape join the preload.
		 */
		final void glOnSurfaceCreated() {
			myYoLib = YoLibrary.instantiate(Thread.currentThread());
			myModel = new WallpaperModel();
			Location location = myModel.getLocation();
			location.setLocationId(Location.ID_HOME);
			if (!D.NO_WEATHER_AUTO_UPDATE) {
				LocationWeather weather = location.weather;
				weather.current.setAutoUpdate(true);
				weather.forecast.setAutoUpdate(true);
			}

			PixiRenderer renderer = myView.renderer;
			Stage stage = renderer.stage;
			stage.name = "Wallpaper stage";
			UiManager uiManager = stage.getUiManager();
			int dpiId = DeviceProfile.suggestUiDpiId();
			DeviceProfile.uiDpiId = dpiId;
			uiManager.setDpi(dpiId);

			myController.onGlContextReady();
			WaitScreenController waitScreenController = new WaitScreenController(renderer);
			waitScreenController.name = "WaitScreenController.Wallpaper";
			myController.getViewController().setWaitScreenController(waitScreenController);
			WaitScreen waitScreen = waitScreenController.getView();
			stage.addChild(waitScreen);
			myView.waitScreen = waitScreen;
			waitScreenController.start();

			myYoStage = YoStageController.create("YoStage Wallpaper", myModel.getMomentModel(), renderer, mySoundManager);
			stage.setBackgroundColor(0);

			myFontAndUiTask = new FontAndUiPreloadTask(renderer);
			if (!myFontAndUiTask.isFinished()) {
				myFontAndUiTask.onFinishCallback = onFontAndUiFinish;
				myPreloadTask.add(myFontAndUiTask);
			}
			myPreloadTask.add(myYoStage.getCoreTextures().requestLoadTask());

			// The landscape chosen in the wallpaper options wins over the one of the home location.
			String landscapeString = OptionsWallpaper.getSelectedLandscape();
			if (landscapeString == null) {
				landscapeString = Host.geti().getModel().getResolvedLandscapeStringForLocationId(Location.ID_HOME);
			}
			landscapeLoadTask = Host.geti().createLandscapeLoadTask(myYoStage, landscapeString);
			myPreloadTask.add(landscapeLoadTask);

			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (myIsDisposing) return;
					mySurfaceCreatedTask.done();
					mySurfaceCreatedTask = null;
				}
			});
		}

		/**
		 * GL thread: the fonts and the theme from the UI atlas, and the wait screen's progress page.
		 */
		final void glOnFontAndUiFinish() {
			TextureAtlas atlas = myFontAndUiTask.getAtlas();
			YoLibrary.getThreadInstance().uiAtlas = atlas;
			PixiRenderer renderer = myView.renderer;
			TextureManager textureManager = renderer.getTextureManager();
			Stage.getThreadInstance().getFontAtlas().setup(textureManager, atlas);
			myFontAndUiTask.release();
			myFontAndUiTask = null;

			UiManager uiManager = renderer.stage.getUiManager();
			YoTheme theme = new YoTheme(uiManager);
			uiManager.theme = theme;
			myYoStage.mediumFontStyle = theme.getMediumFontStyle();
			myYoStage.smallFontStyle = theme.getSmallFontStyle();

			WaitScreen waitScreen = myView.waitScreen;
			waitScreen.mediumFontStyle = theme.getMediumFontStyle();
			waitScreen.smallFontStyle = theme.getSmallFontStyle();
			waitScreen.temperatureFontStyle = theme.getTemperatureFontStyle();
			waitScreen.setPage(waitScreen.requestProgressPage());
		}

		/**
		 * GL thread: the screen goes under the wait screen and the controller takes over.
		 */
		final void afterPreload() {
			myPreloadTask.onFinishCallback = null;
			myPreloadTask.dispose();
			myPreloadTask = null;

			if (YoLibrary.getThreadInstance().uiAtlas == null) {
				throw new RuntimeException("YoLibrary.uiAtlas is null");
			}

			WallpaperScreen screen = DeviceProfile.isTablet ? new WallpaperTabletScreen(this) : new WallpaperPhoneScreen(this);
			screen.yostage = myYoStage;
			myView.screen = screen;
			myView.getStage().addChildAt(screen, 0);

			myController.afterPreload();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (myIsPause != visible) return;
			myIsPause = !visible;
			if (visible) {
				myController.onResume();
			} else {
				myController.onPause();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent e) {
			// The system may recycle the event when this returns; the copy is recycled on the GL
			// thread.
			final MotionEvent event = MotionEvent.obtain(e);
			final long ms = System.currentTimeMillis();
			queueEvent(new Runnable() {
				@Override
				public void run() {
					Stage stage = myView == null ? null : myView.getStage();
					if (stage != null && myView.screen != null) {
						stage.onTouchEvent(event, ms);
					}
					event.recycle();
				}
			});
		}

		@Override
		public void onDestroy() {
			myIsDisposing = true;
			glThreadController.setDisposing(true);
			if (myPreloadTask != null) {
				myPreloadTask.cancel();
				myPreloadTask = null;
			}
			myController.dispose();
			final WallpaperView view = myView;
			final WallpaperModel model = myModel;
			final YoLibrary yoLib = myYoLib;
			queueEvent(new Runnable() {
				@Override
				public void run() {
					UiManager uiManager = view.getStage() == null ? null : view.getStage().getUiManager();
					if (uiManager != null && uiManager.theme != null) {
						uiManager.theme.dispose();
						uiManager.theme = null;
					}
					view.dispose();
					if (model != null) model.dispose();
					if (yoLib != null) yoLib.dispose();
				}
			});
			mySoundManager.dispose();
			super.onDestroy();
		}

		public WallpaperModel getModel() {
			return myModel;
		}

		public WallpaperView getView() {
			return myView;
		}

		public WallpaperController getController() {
			return myController;
		}

		public RsSoundManager getSoundManager() {
			return mySoundManager;
		}

		/**
		 * True while the wallpaper is not visible.
		 */
		public boolean isPause() {
			return myIsPause;
		}

		public Context getContext() {
			return Wallpaper.this;
		}
	}
}
