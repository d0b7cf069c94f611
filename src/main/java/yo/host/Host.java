package yo.host;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Locale;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.bitmap.BitmapManager;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.time.TimeUtil;

import yo.host.controller.WidgetSelectionController;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.notification.NotificationController;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherCache;
import yo.lib.model.weather.WeatherManager;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.YoStage;
import yo.lib.stage.landscape.LandscapeClassLoadTask;
import yo.lib.stage.landscape.LandscapeFileLoadTask;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.stage.landscape.PictureFileLoadTask;
import yo.widget.WidgetHost;

/**
 * The Application: builds at start the process-wide state that the app, the widgets, the live
 * wallpaper, the daydream and the notification all read through geti(). A failure during start is
 * kept in launchException, and each component then shows or does nothing instead of starting.
 * <p>
 * The weather server's address is a setting: the system property SERVER_URL_PROPERTY, and
 * LOCATION_SERVER_URL_PROPERTY for the location server (the same server when it is not set).
 */
public class Host extends Application {
	public static final String SERVER_URL_PROPERTY = "yo.server.url";
	public static final String LOCATION_SERVER_URL_PROPERTY = "yo.location.server.url";
	static final String OPTIONS_FILE_NAME = "options.json";
	static final String WEATHER_CACHE_FILE_NAME = "weather_cache.json";
	private static final String WALLPAPER_SERVICE_NAME = "yo.wallpaper.Wallpaper";
	/**
	 * This build has no analytics account; the tracker sends its hits nowhere.
	 */
	private static final String ANALYTICS_TRACKING_ID = null;

	/**
	 * Set before launch runs, so geti is non-null even when launch fails. It is null before
	 * onCreate.
	 */
	private static Host ourInstance;

	/**
	 * Null when start succeeded.
	 */
	public Exception launchException;
	/**
	 * Debug overrides that the app's moment model takes at start; null means none.
	 */
	public String debugSeasonId;
	public Weather debugWeather;

	private HostModel myModel;
	private Tracker myTracker;
	private WidgetHost myWidgetHost;
	private WidgetSelectionController myWidgetSelectionController;
	private NotificationController myNotificationController;
	private HostPreloadTask myPreloadTask;

	/**
	 * Writes each change of TimeUtil's local GMT correction back into the options.
	 */
	private EventListener onLocalGmtCorrectionChange = new EventListener() {
		@Override
		public void onEvent(Event event) {
			OptionsGeneral.setGmtCorrectionMinutes(TimeUtil.getLocalGmtCorrectionMinutes());
		}
	};

	public static Host geti() {
		return ourInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ourInstance = this;
		try {
			// Any launch exception is caught, so the process still starts. Fields set after the
			// failing step stay null.
			launch();
		} catch (Exception e) {
			D.severe(e);
			launchException = e;
		}
	}

	private void launch() {
		RsSystemContext.initialize(this);
		BitmapManager.instantiate(this);

		// The unit system defaults from the system locale when the options hold none, so the
		// locale is known before they load.
		Locale locale = Locale.getDefault();
		// For example "en" and "US" give "en-US".
		String systemLocale = locale.getLanguage() + "-" + locale.getCountry();
		RsLocale.setSystemLocale(systemLocale);
		String localeId = RsLocale.pickLocaleId(systemLocale);
		// With no matching locale, RsLocale keeps its current locale.
		if (localeId != null) {
			RsLocale.setLocale(localeId);
		}

		instantiateServer();

		// Options fill the model's parts, so the model comes first.
		myModel = new HostModel(this);
		Options options = Options.geti();
		options.path = new File(getFilesDir(), OPTIONS_FILE_NAME).getPath();
		options.load();

		// The stored correction is applied before the listener is added, so applying it does not
		// write it back.
		TimeUtil.setLocalGmtCorrectionMinutes(OptionsGeneral.getGmtCorrectionMinutes());
		TimeUtil.onLocalGmtCorrectionChange.add(onLocalGmtCorrectionChange);

		// The cache is read before any location weather is built on it.
		WeatherCache cache = WeatherManager.geti().getCache();
		cache.path = new File(getFilesDir(), WEATHER_CACHE_FILE_NAME).getPath();
		cache.load();

		// Started only after the options and the weather cache are loaded.
		myModel.getLocationManager().start();

		myWidgetSelectionController = new WidgetSelectionController();
		myWidgetHost = new WidgetHost();
		myNotificationController = new NotificationController();
		myNotificationController.start();

		// The preload starts last, after every part it may need exists.
		myPreloadTask = new HostPreloadTask();
		myPreloadTask.start();
	}

	/**
	 * YoServer is a process singleton; when the Application is built again in the same process
	 * (as tests do), the first instance stays and only the location server is set again.
	 */
	private void instantiateServer() {
		String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
		// A missing setting is logged, not fatal. A new server is then built with a null url.
		if (serverUrl == null) {
			D.severe("Host, server setting missing: " + SERVER_URL_PROPERTY);
		}
		YoServer server = YoServer.geti();
		if (server == null) {
			server = YoServer.instantiate(serverUrl);
		}
		// Without the location property, the location server is the weather server.
		server.locationServerUrl = System.getProperty(LOCATION_SERVER_URL_PROPERTY, serverUrl);
	}

	public HostModel getModel() {
		return myModel;
	}

	/**
	 * Synchronized, so concurrent first calls build a single tracker.
	 */
	public synchronized Tracker getTracker() {
		if (myTracker == null) {
			myTracker = GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_TRACKING_ID);
		}
		return myTracker;
	}

	public WidgetSelectionController getWidgetSelectionController() {
		return myWidgetSelectionController;
	}

	public WidgetHost getWidgetHost() {
		return myWidgetHost;
	}

	public HostPreloadTask getPreloadTask() {
		return myPreloadTask;
	}

	/**
	 * The task that loads the landscape a string names: "picture.&lt;file&gt;" is a photo from the
	 * picture cache, a path (absolute, or ending in the landscape file extension) is a landscape
	 * file, and anything else is the id of a landscape class, such as a native landscape.
	 */
	public LandscapeLoadTask createLandscapeLoadTask(YoStage stage, String landscapeString) {
		// A null string goes to the class load task as it is.
		if (landscapeString != null) {
			// The picture prefix is checked first, so a picture id ending in the file extension
			// still loads as a picture.
			if (landscapeString.startsWith(LandscapeInfo.PICTURE_ID_PREFIX)) {
				return new PictureFileLoadTask(stage, landscapeString);
			}
			if (landscapeString.endsWith("." + LandscapeInfo.FILE_EXTENTION) || landscapeString.startsWith("/")) {
				return new LandscapeFileLoadTask(stage, landscapeString);
			}
		}
		return new LandscapeClassLoadTask(stage, landscapeString);
	}

	public LandscapeLoadTask createLandscapeLoadTaskForLocation(YoStage stage, String locationId) {
		// The landscape string is resolved for the location id, then dispatched by kind.
		return createLandscapeLoadTask(stage, myModel.getResolvedLandscapeStringForLocationId(locationId));
	}

	/**
	 * True while this app's live wallpaper is the one the system shows.
	 */
	public boolean isWallpaperPlaying() {
		WallpaperManager manager = WallpaperManager.getInstance(this);
		// Without a wallpaper manager, no wallpaper counts as playing.
		if (manager == null) return false;
		WallpaperInfo info = manager.getWallpaperInfo();
		// Both the package and the service name must match. Another wallpaper service in this
		// package returns false.
		return info != null && getPackageName().equals(info.getPackageName())
				&& WALLPAPER_SERVICE_NAME.equals(info.getServiceName());
	}
}
