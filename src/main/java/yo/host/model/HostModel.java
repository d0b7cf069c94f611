package yo.host.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import rs.lib.D;

import yo.host.Host;
import yo.lib.YoLibrary;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.stage.landscape.FavoriteLandscapes;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.ui.weather.SkyImageIdPicker;
import yo.widget.WidgetInfo;
import yo.widget.WidgetInfos;

/**
 * Process-wide model shared by every component: the user's locations, the purchase state, the
 * widgets, the favourite landscapes; plus the edition and store facts of the build. Options fills
 * its parts at load and writes them back on change.
 */
public class HostModel {
	public enum Edition {FREE, UNLIMITED}

	public enum Store {GOOGLE, AMAZON}

	/**
	 * This build is the free edition; LicenseManager lifts its limits after an unlock.
	 */
	public static final Edition EDITION = Edition.FREE;
	/**
	 * Whether inspectors may clip their content to their bounds.
	 */
	public static boolean ALLOW_CLIP = true;
	/**
	 * Package ids that the store links are built from. The free one is linked whatever edition is
	 * running.
	 */
	private static final String FREE_PACKAGE_NAME = "yo.app.free";
	private static final String UNLIMITED_PACKAGE_NAME = "yo.app";

	private LocationManager myLocationManager;
	private LicenseManager myLicenseManager;
	private WidgetInfos myWidgetInfos;
	private FavoriteLandscapes myFavoriteLandscapes;
	private SkyImageIdPicker mySkyImageIdPicker;
	/**
	 * True when the options named a home location that is among the favourites; set by Options at
	 * load.
	 */
	public boolean homeLocationConfirmed = false;

	public HostModel(Context context) {
		myLocationManager = new LocationManager(context);
		myLicenseManager = new LicenseManager(context);
		myWidgetInfos = new WidgetInfos();
		myFavoriteLandscapes = new FavoriteLandscapes();
		mySkyImageIdPicker = new SkyImageIdPicker();
	}

	/**
	 * Edition check only; LicenseManager.isFree() also counts a purchase.
	 */
	public static boolean isFree() {
		return EDITION == Edition.FREE;
	}

	/**
	 * This build has no HockeyApp app id; Version keeps the HockeyApp calls off.
	 */
	public static String getHockeyAppId() {
		return null;
	}

	/**
	 * The store page of this app, where the user can rate it.
	 */
	public static String getProductRatePageUrl() {
		// Uses the running package, so the rate link goes to whichever edition is installed.
		return getStorePageUrl(Host.geti().getPackageName());
	}

	public static String getUnlimitedStorePageUrl() {
		return getStorePageUrl(UNLIMITED_PACKAGE_NAME);
	}

	/**
	 * A web address of the free edition, for shared texts read outside the device.
	 */
	public static String getShortStoreFreeUrl() {
		// Must pick the store the same way getStorePageUrl does. These are web links because the
		// text is opened off the device.
		if (Version.STORE == Store.AMAZON) {
			return "https://www.amazon.com/gp/mas/dl/android?p=" + FREE_PACKAGE_NAME;
		}
		return "https://play.google.com/store/apps/details?id=" + FREE_PACKAGE_NAME;
	}

	private static String getStorePageUrl(String packageName) {
		// Any store but AMAZON gets the Google Play link. Both schemes open the store app on the
		// device.
		if (Version.STORE == Store.AMAZON) {
			return "amzn://apps/android?p=" + packageName;
		}
		return "market://details?id=" + packageName;
	}

	/**
	 * Deletes the photo behind a "picture.<name>" landscape id from the external picture cache,
	 * where OpenLandscapeFileControler copied it and PictureFileLoadTask reads it.
	 */
	public static void deletePictureLandscape(String landscapeId) {
		// A null id, or one without the picture prefix, is only logged. So a preset landscape id
		// never deletes a file.
		if (landscapeId == null || !landscapeId.startsWith(LandscapeInfo.PICTURE_ID_PREFIX)) {
			D.severe("HostModel.deletePictureLandscape(), not a picture landscape, id=" + landscapeId + ", skipped");
			return;
		}
		// The file name is the id with the prefix cut off. With prefix "picture." and id
		// "picture.beach.jpg", the name is "beach.jpg".
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ YoLibrary.landscapePictureCacheExternalStoragePath + "/"
				+ landscapeId.substring(LandscapeInfo.PICTURE_ID_PREFIX.length()));
		// A missing file is no error. A failed delete is only logged and never throws.
		if (file.exists() && !file.delete()) {
			D.severe("HostModel.deletePictureLandscape(), delete failed, path=" + file);
		}
	}

	public LocationManager getLocationManager() {
		return myLocationManager;
	}

	public LicenseManager getLicenseManager() {
		return myLicenseManager;
	}

	public WidgetInfos getWidgetInfos() {
		return myWidgetInfos;
	}

	public FavoriteLandscapes getFavoriteLandscapes() {
		return myFavoriteLandscapes;
	}

	public SkyImageIdPicker getSkyImageIdPicker() {
		return mySkyImageIdPicker;
	}

	/**
	 * The landscape the location asks for, or the default favourite landscape when its info names
	 * none. The id may be an alias such as Location.ID_HOME.
	 */
	public String getResolvedLandscapeStringForLocationId(String locationId) {
		// Aliases are resolved before the lookup. A location with no info in the collection also
		// gets the default landscape.
		String id = myLocationManager.resolveId(locationId);
		LocationInfo info = LocationInfoCollection.geti().get(id);
		String landscape = info == null ? null : info.getLandscape();
		if (landscape == null) {
			landscape = myFavoriteLandscapes.getDefaultId();
		}
		return landscape;
	}

	/**
	 * Ids of every location something still shows: the favourites, home, the selection, the last
	 * geo location and the widgets' locations, resolved and each once. Options saves the infos of
	 * these only.
	 */
	public ArrayList<String> collectUsedLocationIds() {
		// Ids come in this order: favourites, home, selection, last geo location, then widgets.
		// Only the first time an id is seen counts.
		ArrayList<String> result = new ArrayList<String>();
		ArrayList ids = myLocationManager.getIds();
		for (int i = 0; i < ids.size(); i++) {
			addUsedId(result, (String) ids.get(i));
		}
		addUsedId(result, myLocationManager.getHomeId());
		addUsedId(result, myLocationManager.getSelectedId());
		addUsedId(result, myLocationManager.getLastGeoLocationId());
		ArrayList widgets = myWidgetInfos.getList();
		for (int i = 0; i < widgets.size(); i++) {
			addUsedId(result, ((WidgetInfo) widgets.get(i)).locationId);
		}
		return result;
	}

	/**
	 * Ids are resolved before the duplicate check, so an alias and its target count once. Ids that
	 * are null or don't resolve are dropped.
	 */
	private void addUsedId(ArrayList<String> ids, String id) {
		id = myLocationManager.resolveId(id);
		if (id != null && !ids.contains(id)) {
			ids.add(id);
		}
	}
}
