/*
 * Opens LocationPropertiesActivity and StationListActivity against a local WeatherServer. It
 * checks what they write into the shared LocationInfo for Prague and into the result intent. setUp
 * reads Prague into LocationInfoCollection and clears its forecast provider, station and current
 * provider. That way each test starts from the same settings, even though a read of a known id
 * updates the held instance. Changes are checked after onBackPressed.
 */
package yo.lib.ui.location.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import host.server.WeatherServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.RsSystemContext;

import yo.lib.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.server.YoServer;

/**
 * The properties screen of a location: shows its name, changes its forecast provider, and takes
 * a weather station from the station list that the server stand-in gives for the place.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPropertiesTest {
	private static final String PRAGUE = "gn:3067696";
	/**
	 * Static so one server serves all tests; tearDown stops it once at the end.
	 */
	private static WeatherServer ourServer;
	/**
	 * The instance returned by the collection, which the activities change and the assertions
	 * read.
	 */
	private LocationInfo myInfo;

	@Before
	public void setUp() throws Exception {
		RsSystemContext.initialize(RuntimeEnvironment.getApplication());
		if (ourServer == null) ourServer = WeatherServer.start();
		// Creates YoServer only if no instance exists yet.
		if (YoServer.geti() == null) YoServer.instantiate(ourServer.getUrl());
		myInfo = LocationInfoCollection.geti().readServerInfoFromJson(new JSONObject().put("id", PRAGUE).put("name", "Prague")
				.put("path", "3077311/3067695/3067696").put("latitude", "50.09").put("longitude", "14.42"));
		// Without these resets, a provider or station chosen in an earlier test would still be
		// set.
		myInfo.setForecastProviderId(null);
		myInfo.setStationInfo(null);
		myInfo.setCurrentProviderId(null);
	}

	@AfterClass
	public static void tearDown() {
		if (ourServer != null) ourServer.stop();
		ourServer = null;
	}

	private static LocationPropertiesActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationPropertiesActivity.class);
		intent.putExtra("id", PRAGUE);
		intent.putExtra("name", "Prague");
		intent.putExtra("showHomeButton", true);
		return Robolectric.buildActivity(LocationPropertiesActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheNameAndChangesTheForecastProvider() {
		LocationPropertiesActivity activity = start();
		assertEquals("Prague", ((EditText)activity.findViewById(R.id.locationName)).getText().toString());

		ListView list = (ListView)activity.findViewById(R.id.weatherList);
		// the forecast row, as the list's adapter builds it
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// entries: Default, then the forecast providers in WeatherManager's order (yrno, owm)
		shadowOf(dialog).clickOnItem(2);
		activity.onBackPressed();
		// The choice has reached the shared info by the time back has been pressed.
		assertEquals("owm", myInfo.getForecastProviderId());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(PRAGUE, result.getStringExtra("id"));
		// The result names the location and reports it as not deleted.
		assertEquals(false, result.getBooleanExtra("isDeleted", true));
	}

	@Test
	public void stationPickedFromTheServerListIsKept() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationListActivity.class);
		intent.putExtra(StationListActivity.EXTRA_LOCATION_ID, PRAGUE);
		intent.putExtra(StationListActivity.EXTRA_SERVER_SCRIPT_URL, ourServer.getUrl() + WeatherServer.SCRIPT_PATH);
		// Coordinates go as doubles and match Prague's in setUp.
		intent.putExtra(StationListActivity.EXTRA_LATITUDE_ID, 50.09);
		intent.putExtra(StationListActivity.EXTRA_LONGITUDE_ID, 14.42);
		StationListActivity stations = Robolectric.buildActivity(StationListActivity.class, intent).setup().get();
		long end = System.currentTimeMillis() + 10000;
		// Waits, with the same 10000 ms limit as pumpUntil, for at least two rows, since row 1 is
		// the one picked.
		while (stations.myAdapter.getCount() < 2) {
			if (System.currentTimeMillis() > end) fail("timed out");
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		StationListItem item = (StationListItem)stations.myAdapter.getItem(1);
		assertEquals("LKKB", item.id);
		// Idles once more so pending list work runs before the click.
		ShadowLooper.idleMainLooper();
		shadowOf(stations.myListView).performItemClick(1);
		assertTrue(stations.isFinishing());
		Intent picked = shadowOf(stations).getResultIntent();
		// The picked station comes back with "metar" as its provider, which the properties screen
		// later stores as the current provider.
		assertEquals("metar", picked.getStringExtra(StationListActivity.EXTRA_PROVIDER_ID));

		LocationPropertiesActivity activity = start();
		// The station list's result is handed to the properties screen under RC_STATION_LIST, as
		// if that screen had launched the list itself.
		activity.onActivityResult(LocationPropertiesActivity.RC_STATION_LIST, Activity.RESULT_OK, picked);
		activity.onBackPressed();
		assertEquals("LKKB", myInfo.getStationInfo().getId());
		assertEquals("metar", myInfo.getCurrentProviderId());
	}

	@Test
	public void theCurrentLocationsSeasonOverrideTurnsOff() {
		// A season set on the info should show as the override switch turned on.
		myInfo.setSeasonId(SeasonMap.SEASON_WINTER);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationPropertiesActivity.class);
		intent.putExtra("id", PRAGUE);
		// isGeoLocation opens the screen for the current location, and no name or home button is
		// passed.
		intent.putExtra("isGeoLocation", true);
		LocationPropertiesActivity activity = Robolectric.buildActivity(LocationPropertiesActivity.class, intent).setup().get();
		assertTrue(activity.mySeasonOverrideSwitch.isChecked());

		activity.mySeasonOverrideSwitch.setChecked(false);
		activity.onBackPressed();
		// Turning the switch off clears the season on the shared info and on the GeoLocationInfo
		// in the result.
		assertNull(myInfo.getSeasonId());
		assertNull(((GeoLocationInfo)shadowOf(activity).getResultIntent().getSerializableExtra("geoLocationInfo")).getSeasonId());
	}
}
