/*
 * Exercises the main activity's location and landscape flows: a child activity is built from the
 * intent its parent recorded, and its result is passed back with receiveResult. openChild and
 * returnResult carry that handoff and check the component and request code, while runUntil pumps
 * the app in 250 ms steps until a condition holds. The tests then inspect the model, the GL stage
 * and the saved options.json, and one reaches into the landscape's sound controller by reflection
 * to count the media player messages queued on the main looper.
 */
package yo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import host.GLSurfaceViewShadow;
import host.Launch;
import host.SharedServer;
import host.server.WeatherServer;
import yo.app.App;
import yo.app.lib.R;
import yo.host.Host;
import yo.host.view.LandscapeOrganizerActivity;
import yo.lib.YoLibrary;
import yo.lib.landscape.NativeLandscapes;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.system.gallery.LandscapeGallery;
import yo.lib.ui.location.organizer.LocationOrganizerActivity;
import yo.lib.ui.location.properties.LocationPropertiesActivity;

/**
 * The main screen's location choices: the location name opens the organizer, whose pick switches
 * the place and its weather and whose home is kept in the saved options; the landscape organizer's
 * choice (the airport, whose ambient noise loops on), a photo opened from a file or a landscape
 * from the gallery becomes the location's landscape on the stage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLocationTest {
	private static final String LONDON = "gn:2643743";
	private static final String SYDNEY = "gn:2147714";
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started before any activity is built, since startMain waits for weather the app requests
		// on launch.
		ourServer = SharedServer.start();
	}

	/**
	 * Checks done up to 120 times with 250 ms of run time between them, 30 s in all. The render
	 * thread's error is checked before the condition, so a GL failure is reported rather than a
	 * bare timeout.
	 */
	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 120 && !done.getAsBoolean(); i++) Launch.run(250);
		assertNull(GLSurfaceViewShadow.lastError);
		if (!done.getAsBoolean()) fail("timed out");
	}

	private static AppActivity startMain() throws InterruptedException {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		App app = activity.getApp();
		runUntil(() -> app.getModel() != null && !app.isPreloading() && app.getModel().getMomentModel().weather.have);
		return activity;
	}

	/**
	 * Builds the child activity that the parent started for a result with this request code.
	 */
	private static <T extends Activity> T openChild(Activity parent, Class<T> type, int requestCode) {
		// peek leaves the recorded request in place, so returnResult can later take it and reply
		// to that same request.
		IntentForResult started = shadowOf(parent).peekNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/**
	 * Hands the finished child's result back to the parent, the way Android does.
	 */
	private static void returnResult(Activity parent, Activity child) {
		// The child must already have called finish; its result code and intent are read from its
		// shadow.
		assertTrue(child.isFinishing());
		Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void click(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The click passes a null view and uses the position as the id, so no row view has to
		// exist.
		list.performItemClick(null, position, position);
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// An unreadable file gives an empty string, so runUntil keeps polling while
			// options.json is not yet written instead of throwing.
			return "";
		}
	}

	@Test
	public void organizerPickSwitchesLocationAndHomeIsSaved() throws Exception {
		AppActivity main = startMain();
		App app = main.getApp();
		LocationManager man = Host.geti().getModel().getLocationManager();
		// Runs the location tap handler directly instead of touching the HUD label; the short run
		// lets the organizer start.
		app.getController().onLocationTap.run();
		Launch.run(100);
		LocationOrganizerActivity organizer = openChild(main, LocationOrganizerActivity.class, AppActivity.RC_LOCATION_ORGANIZER);
		// The row position comes from the location manager's id order, which the organizer list is
		// expected to follow.
		int position = man.getIds().indexOf(LONDON);
		ListView list = (ListView) organizer.findViewById(R.id.orginaizerList);
		// The info button is clicked on a row view the adapter builds; it opens the properties
		// screen for that location.
		list.getAdapter().getView(position, null, list).findViewById(R.id.info_button).performClick();
		LocationPropertiesActivity properties = openChild(organizer, LocationPropertiesActivity.class, LocationOrganizerActivity.RC_PROPERTIES);
		properties.findViewById(R.id.setAsHome).performClick();
		// Pressing back finishes the properties screen, and its result then goes to the organizer.
		properties.onBackPressed();
		returnResult(organizer, properties);
		// Clicking London's row picks it and finishes the organizer, whose result then goes back
		// to the main screen.
		click(organizer, R.id.orginaizerList, position);
		returnResult(main, organizer);

		Location location = app.getModel().getLocation();
		runUntil(() -> LONDON.equals(location.getResolvedId()) && location.weather.current.have());
		assertTrue(Launch.hudTexts(app).contains("London"));

		File saved = new File(main.getFilesDir(), "options.json");
		// Matches the serialized text up to the home id, leaving off the closing quote.
		runUntil(() -> read(saved).contains("\"homeLocationId\":\"" + LONDON));
		// A fresh LocationManager reading the saved favoriteLocations object shows that the home
		// is kept on disk and not only in memory.
		LocationManager restarted = new LocationManager(main);
		restarted.readJson(new JSONObject(read(saved)).getJSONObject("favoriteLocations"));
		assertEquals(LONDON, restarted.getHomeId());
	}

	@Test
	public void currentLocationSwitchedOnInTheOrganizerIsFollowed() throws Exception {
		AppActivity main = startMain();
		App app = main.getApp();
		// the device is in Sydney, its location on and allowed
		Launch.giveFix(-33.87, 151.21);
		app.getController().onLocationTap.run();
		Launch.run(100);
		LocationOrganizerActivity organizer = openChild(main, LocationOrganizerActivity.class, AppActivity.RC_LOCATION_ORGANIZER);
		// The geo location row must be visible before the switch inside it is clicked.
		assertEquals(View.VISIBLE, organizer.findViewById(R.id.geo_location).getVisibility());
		organizer.findViewById(R.id.switch_geo_location).performClick();
		organizer.onBackPressed();
		returnResult(main, organizer);
		// the device reports its place to the location listener the main screen now keeps
		Launch.giveFix(-33.87, 151.21);

		Location location = app.getModel().getLocation();
		runUntil(() -> SYDNEY.equals(location.getResolvedId()) && location.weather.current.have());
		assertTrue(Launch.hudTexts(app).contains("Sydney"));
		File saved = new File(main.getFilesDir(), "options.json");
		// The switched-on state must also reach the saved options.
		runUntil(() -> read(saved).contains("\"geoLocationEnabled\":true"));
	}

	@Test
	public void chosenLandscapeIsKeptForTheLocationAndShown() throws Exception {
		AppActivity main = startMain();
		App app = main.getApp();
		main.openLandscapeOrganizer();
		LandscapeOrganizerActivity organizer = openChild(main, LandscapeOrganizerActivity.class, AppActivity.RC_LANDSCAPE_ORGANIZER);
		ArrayList<String> ids = organizer.getIntent().getStringArrayListExtra("ids");
		ListView list = (ListView) organizer.findViewById(R.id.landscape_organizer_list);
		// One row per id passed in the intent plus one more row, which openFile uses to open a
		// file.
		assertEquals(ids.size() + 1, list.getAdapter().getCount());
		String chosen = NativeLandscapes.ID_LANDSCAPE_AIRPORT;
		// The airport must differ from the current landscape, or the later check could pass with
		// no change.
		assertNotEquals(chosen, app.getView().screen.yostage.getLandscape().info.getId());
		click(organizer, R.id.landscape_organizer_list, ids.indexOf(chosen));
		returnResult(main, organizer);

		String locationId = app.getModel().getLocation().getResolvedId();
		// Both the per-location record and the landscape on the stage must name the airport.
		runUntil(() -> chosen.equals(LocationInfoCollection.geti().get(locationId).getLandscape())
				&& chosen.equals(app.getView().screen.yostage.getLandscape().info.getId()));
		// the airport's ambient noise loops on, one pass at a time on the main looper
		Object controller = ReflectionHelpers.getField(app.getView().screen.yostage.getLandscape(), "mySoundController");
		// Private fields are read by reflection to reach the ambient player's underlying
		// MediaPlayer.
		MediaPlayer ambient = ReflectionHelpers.getField(ReflectionHelpers.getField(controller, "myAmbientPlayer"), "myNative");
		// After 8000 ms of run time the player must still be playing.
		Launch.run(8000);
		assertTrue(ambient.isPlaying());
		// The shadow player's handler delivers its events on the main looper.
		Handler events = ((ShadowMediaPlayer) Shadow.extract(ambient)).getHandler();
		int queued = 0;
		// Walks the main looper's pending message chain through its private fields and counts the
		// messages for that handler; exactly one means a single pass is scheduled, not several
		// piled up.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
			if (m.getTarget() == events) queued++;
		}
		assertEquals(1, queued);
	}

	/**
	 * Chooses "open a file" in the landscape organizer; the main screen offers the image chooser
	 * with the landscape gallery beside it.
	 */
	private static IntentForResult openFile(AppActivity main) {
		main.openLandscapeOrganizer();
		LandscapeOrganizerActivity organizer = openChild(main, LandscapeOrganizerActivity.class, AppActivity.RC_LANDSCAPE_ORGANIZER);
		ListView list = (ListView) organizer.findViewById(R.id.landscape_organizer_list);
		// The last row, after the landscape ids, is the entry that opens a file.
		click(organizer, R.id.landscape_organizer_list, list.getAdapter().getCount() - 1);
		returnResult(main, organizer);
		IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AppActivity.RC_GALLERY_LANDSCAPE_SELECTED, chooser.requestCode);
		// The gallery must be the first of the initial intents the chooser offers.
		Intent gallery = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(LandscapeGallery.class.getName(), gallery.getComponent().getClassName());
		return chooser;
	}

	private static void writePhoto(File file) throws IOException {
		// A small solid blue JPEG at quality 90 gives the app a real image to decode.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void pictureFromFileBecomesTheLandscape() throws Exception {
		AppActivity main = startMain();
		App app = main.getApp();
		IntentForResult chooser = openFile(main);
		File photo = File.createTempFile("photo", ".jpg");
		photo.deleteOnExit();
		writePhoto(photo);
		// The photo comes back as a file Uri with RESULT_OK, the shape of an image picker's reply.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		String locationId = app.getModel().getLocation().getResolvedId();
		runUntil(() -> {
			String landscape = LocationInfoCollection.geti().get(locationId).getLandscape();
			// A photo landscape gets an id with the "picture." prefix, and the stage must show
			// that same id.
			return landscape != null && landscape.startsWith("picture.")
					&& landscape.equals(app.getView().screen.yostage.getLandscape().info.getId());
		});
	}

	@Test
	public void galleryListsASavedLandscapeAndOpensIt() throws Exception {
		// Written before the main activity starts: a folder holding a photo and a landscape.ywlj
		// descriptor of type picture that points at it.
		File dir = new File(Environment.getExternalStorageDirectory(), YoLibrary.landscapeGalleryExternalStoragePath + "/Lake");
		dir.mkdirs();
		writePhoto(new File(dir, "photo.jpg"));
		Files.write(new File(dir, "landscape.ywlj").toPath(),
				"{\"id\": \"lake\", \"name\": \"Lake\", \"type\": \"picture\", \"photo\": \"photo.jpg\"}".getBytes(StandardCharsets.UTF_8));
		AppActivity main = startMain();
		App app = main.getApp();
		IntentForResult chooser = openFile(main);
		Intent galleryIntent = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		// Built from the chooser's initial intent rather than through the chooser.
		LandscapeGallery gallery = Robolectric.buildActivity(LandscapeGallery.class, galleryIntent).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.image_gridview);
		// Exactly one item, the folder written above.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(chooser.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

		// For a gallery landscape the location keeps the descriptor's file path, and the stage's
		// landscape url is that same path.
		String path = new File(dir, "landscape.ywlj").getPath();
		String locationId = app.getModel().getLocation().getResolvedId();
		runUntil(() -> path.equals(LocationInfoCollection.geti().get(locationId).getLandscape())
				&& path.equals(app.getView().screen.yostage.getLandscape().info.getUrl()));
	}
}
