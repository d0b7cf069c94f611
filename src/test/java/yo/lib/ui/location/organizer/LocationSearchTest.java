/*
 * Runs LocationSearchActivity, LocationSuggestionProvider and the place and weather load tasks
 * against a WeatherServer that SharedServer starts once before any test. Results that arrive on
 * the main looper are awaited with pumpUntil, which LocationOrganizerTest also uses. One test
 * checks the list filled from the server, that a later empty query leaves it alone, and what
 * clicking an item returns. Another reads the provider's cursor columns. The last checks that an
 * unknown id ends both loads with the same error message.
 */
package yo.lib.ui.location.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import host.SharedServer;
import host.server.WeatherServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.RsSystemContext;

import yo.lib.R;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.server.YoServer;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.WeatherRequest;

/**
 * Place search against the server stand-in: the search screen lists the places found and returns
 * the picked one; the search box's suggestion provider answers with the server's suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {
	/**
	 * Set once in startServer and shared by all tests of the class.
	 */
	private static WeatherServer ourServer;

	@BeforeClass
	public static void startServer() throws Exception {
		// before the Application starts, so that Host points YoServer at the stand-in
		ourServer = SharedServer.start();
	}

	@Before
	public void setUp() throws Exception {
		RsSystemContext.initialize(RuntimeEnvironment.getApplication());
		// Unlike the organizer test, this does not create YoServer; it relies on the instance
		// already existing and only resets its location URL.
		YoServer.geti().locationServerUrl = ourServer.getUrl();
	}

	/**
	 * Polls done, idling the main looper between checks so posted results get delivered, and fails
	 * after 10000 ms. The 10 ms sleep leaves time for background threads.
	 */
	static void pumpUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/**
	 * The query travels as SearchManager.QUERY on an ACTION_SEARCH intent, together with the
	 * server URL and language the activity sends with its request.
	 */
	private static Intent searchIntent(String query) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationSearchActivity.class);
		intent.setAction(Intent.ACTION_SEARCH);
		intent.putExtra(SearchManager.QUERY, query);
		intent.putExtra("extraServerUrl", ourServer.getUrl());
		intent.putExtra("extraLanguage", "en");
		return intent;
	}

	@Test
	public void searchListsPlacesAndReturnsThePickedOne() throws Exception {
		ActivityController<LocationSearchActivity> controller = Robolectric.buildActivity(LocationSearchActivity.class, searchIntent("osl")).setup();
		LocationSearchActivity activity = controller.get();
		ListView list = (ListView)activity.findViewById(R.id.search_list);
		// The list starts empty and fills once the server's answer is handled, so the wait is on
		// the adapter count.
		pumpUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		// "osl" gives one place, listed as city and country.
		assertEquals("Oslo, Norway", list.getAdapter().getItem(0));

		// an empty query runs no search and leaves the list as it was
		controller.newIntent(searchIntent(""));
		// Idling the looper lets any work from the new intent run before the count is checked
		// again.
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result carries the picked place's id and the bare city name, not the listed label.
		assertEquals("gn:3143244", result.getStringExtra("extraLocationId"));
		assertEquals("Oslo", result.getStringExtra("extraName"));
	}

	@Test
	public void suggestionProviderAnswersWithServerSuggestions() {
		// The URI has the provider's authority, SUGGEST_URI_PATH_QUERY and the typed text "Pra" as
		// its last segment.
		Uri uri = Uri.parse("content://yo.lib.ui.location.organizer.LocationSuggestionProvider/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY + "/Pra");
		// Registers the provider under that authority so the content resolver routes the query to
		// it.
		Robolectric.setupContentProvider(LocationSuggestionProvider.class, "yo.lib.ui.location.organizer.LocationSuggestionProvider");
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// Column 0 holds the number without the "gn:" prefix.
		assertEquals("3067696", cursor.getString(0));
		assertEquals("Prague, Czech Republic", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		// Only the presence of the "geoname_id" key is checked in the intent data, not its value.
		assertTrue(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)).contains("\"geoname_id\""));
	}

	@Test
	public void unknownPlaceEndsPlaceAndWeatherLoadsWithTheServersError() throws Exception {
		// "gn:1" is an id the server does not know.
		ServerLocationInfoLoadTask place = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest("gn:1"));
		place.start();
		pumpUntil(place::isFinished);
		assertNull(place.getInfo());
		// The info stays null, and the message joins the server's error id and its text.
		assertEquals("id=locationNotFound, Location not found: gn:1", place.getError().getMessage());

		WeatherLoadTask weather = new WeatherLoadTask(new WeatherRequest("gn:1", "current"));
		weather.start();
		pumpUntil(weather::isFinished);
		// The weather load ends with the identical message.
		assertEquals("id=locationNotFound, Location not found: gn:1", weather.getError().getMessage());
	}
}
