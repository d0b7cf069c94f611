/*
 * Opens LocationOrganizerActivity with three ids and Prague as home, and acts on it through its
 * listeners or onActivityResult. It then presses back and reads the ids, homeId and other extras
 * of the result. The places are first read into LocationInfoCollection, and a local WeatherServer
 * answers the load of a place added by search. The server is shared by all tests of the class and
 * stopped once after them.
 */
package yo.lib.ui.location.organizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import host.server.WeatherServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.RsSystemContext;

import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.server.YoServer;

/**
 * The location organizer: reorder by drop, remove, home from the properties screen, and a city
 * added by search (its place loaded from the server stand-in); the result carries the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationOrganizerTest {
	private static final String PRAGUE = "gn:3067696";
	private static final String LONDON = "gn:2643743";
	private static final String TOKYO = "gn:1850147";
	/**
	 * Static so one server serves every test; setUp starts it only while it is null.
	 */
	private static WeatherServer ourServer;

	@Before
	public void setUp() throws Exception {
		RsSystemContext.initialize(RuntimeEnvironment.getApplication());
		if (ourServer == null) ourServer = WeatherServer.start();
		// YoServer is a shared singleton that may already exist, and either way its location
		// server URL is pointed at this server.
		if (YoServer.geti() == null) YoServer.instantiate(ourServer.getUrl());
		YoServer.geti().locationServerUrl = ourServer.getUrl();
		// Each test reads the three places again before the activity opens with their ids.
		put(PRAGUE, "Prague", "3077311/3067695/3067696");
		put(LONDON, "London", "2635167/6269131/2643743");
		put(TOKYO, "Tokyo", "1861060/1850144/1850147");
	}

	@AfterClass
	public static void tearDown() {
		if (ourServer != null) ourServer.stop();
		ourServer = null;
	}

	private static void put(String id, String name, String path) throws Exception {
		// Latitude and longitude go as strings, and the path lists slash-separated numbers ending
		// in the place's own.
		LocationInfoCollection.geti().readServerInfoFromJson(new JSONObject()
				.put("id", id).put("name", name).put("path", path).put("latitude", "50").put("longitude", "10"));
	}

	private static LocationOrganizerActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationOrganizerActivity.class);
		intent.putExtra("serverScriptUrl", ourServer.getUrl() + WeatherServer.SCRIPT_PATH);
		// The starting order Prague, London, Tokyo is what the drop and remove tests change.
		intent.putStringArrayListExtra("yo.app.ids", new ArrayList<String>(Arrays.asList(PRAGUE, LONDON, TOKYO)));
		intent.putExtra("homeId", PRAGUE);
		return Robolectric.buildActivity(LocationOrganizerActivity.class, intent).setup().get();
	}

	private static Intent finish(LocationOrganizerActivity activity) {
		// Pressing back finishes the activity, and the result code and intent are read from its
		// shadow.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void dropMovesTheItem() {
		LocationOrganizerActivity activity = start();
		// Dropping index 0 at index 2 turns [Prague, London, Tokyo] into [London, Tokyo, Prague].
		new ItemDropListener(activity).drop(0, 2);
		assertEquals(Arrays.asList(LONDON, TOKYO, PRAGUE), finish(activity).getStringArrayListExtra("ids"));
	}

	@Test
	public void removeDropsTheItem() {
		LocationOrganizerActivity activity = start();
		// Removing index 1 takes London out.
		new ItemRemoveListener(activity).remove(1);
		assertEquals(Arrays.asList(PRAGUE, TOKYO), finish(activity).getStringArrayListExtra("ids"));
	}

	@Test
	public void homeSetInPropertiesIsReturned() {
		LocationOrganizerActivity activity = start();
		Intent properties = new Intent().putExtra("id", TOKYO).putExtra("isHome", true);
		activity.onActivityResult(LocationOrganizerActivity.RC_PROPERTIES, Activity.RESULT_OK, properties);
		Intent result = finish(activity);
		assertEquals(TOKYO, result.getStringExtra("homeId"));
		// Setting a home from properties also reports geo-location off. The default true would
		// show if the extra were missing.
		assertEquals(false, result.getBooleanExtra("geoLocationEnabled", true));
	}

	@Test
	public void deletingTheHomeMakesTheFirstLeftTheHome() {
		LocationOrganizerActivity activity = start();
		Intent properties = new Intent().putExtra("id", PRAGUE).putExtra("isDeleted", true);
		activity.onActivityResult(LocationOrganizerActivity.RC_PROPERTIES, Activity.RESULT_OK, properties);
		Intent result = finish(activity);
		// Deleting Prague, the home, leaves London and Tokyo, and London, now first, becomes home.
		assertEquals(Arrays.asList(LONDON, TOKYO), result.getStringArrayListExtra("ids"));
		assertEquals(LONDON, result.getStringExtra("homeId"));
	}

	@Test
	public void cityFoundBySearchIsAddedWithItsPlace() throws Exception {
		LocationOrganizerActivity activity = start();
		String oslo = "gn:3143244";
		Intent search = new Intent().putExtra("extraLocationId", oslo).putExtra("extraName", "Oslo");
		activity.onActivityResult(LocationOrganizerActivity.RC_LOCATION_SEARCH, Activity.RESULT_OK, search);
		// The place loads in the background, so the main looper is pumped until the info is in the
		// collection and the activity's load task is null.
		LocationSearchTest.pumpUntil(() -> LocationInfoCollection.geti().get(oslo) != null && activity.myInfoLoadTask == null);
		// The searched city is appended after the three existing ids.
		assertEquals(Arrays.asList(PRAGUE, LONDON, TOKYO, oslo), finish(activity).getStringArrayListExtra("ids"));
		assertEquals("Oslo", LocationInfoCollection.geti().get(oslo).getName());
	}
}
