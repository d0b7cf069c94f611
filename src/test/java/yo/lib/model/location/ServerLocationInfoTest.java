/*
 * Checks how ServerLocationInfo reads a place from server JSON, and how LocationInfoCollection
 * handles a second read of an id it already holds. The first test writes the info back with
 * writeJson and reads it into a fresh object. The second asks the season map about a mid-year day.
 * The third counts onChange events on the instance the collection handed out on the first read.
 */
package yo.lib.model.location;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.location.climate.SeasonMapItem;

/**
 * A place from the server, as the location info keeps it and writes it to the stored cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLocationInfoTest {

	@Test
	public void aHalfHourZoneWestOfGreenwichSurvivesTheStoredCopy() throws Exception {
		// "-3:30" has a negative hour and a half-hour part. The expected -3.5 shows that the minus
		// sign covers the minutes too, not -3 + 0.5 = -2.5.
		ServerLocationInfo info = new ServerLocationInfo(new JSONObject(
				"{\"id\":\"6324729\",\"name\":\"St. John's\",\"latitude\":47.56,\"longitude\":-52.71,\"e_time_zone\":\"-3:30\",\"icao\":\"CYYT\"}"));
		assertEquals(-3.5f, info.getTimeZone(), 0);

		JSONObject stored = new JSONObject();
		info.writeJson(stored);
		// Whatever form writeJson stores the zone in must read back as -3.5.
		assertEquals(-3.5f, new ServerLocationInfo(stored).getTimeZone(), 0);
	}

	@Test
	public void theSouthernDefaultSeasonsBringWinterInJuly() throws Exception {
		ServerLocationInfo info = new ServerLocationInfo(new JSONObject(
				"{\"id\":\"2147714\",\"name\":\"Sydney\",\"latitude\":-33.87,\"longitude\":151.21,\"e_time_zone\":\"10:00\",\"icao\":\"YSSY\"}"));
		SeasonMap map = info.getSeasonMap();
		// The Date constructor counts months from zero, so month 6 is July. At latitude -33.87 the
		// default map must put that day in winter.
		int index = map.findSeasonIndex(new Date(126, 6, 15));
		assertEquals(SeasonMap.SEASON_WINTER, ((SeasonMapItem) map.getSequence().get(index)).seasonId);
	}

	@Test
	public void aNewReadOfAKnownPlaceTellsItsHolders() throws Exception {
		LocationInfo info = LocationInfoCollection.geti().readServerInfoFromJson(
				"{\"id\":\"2643743\",\"name\":\"London\",\"latitude\":51.51,\"longitude\":-0.13,\"e_time_zone\":\"0:00\"}");
		// A one-element array lets the lambda count events, since captured locals must be
		// effectively final.
		final int[] changes = {0};
		info.onChange.add(event -> changes[0]++);
		LocationInfoCollection.geti().readServerInfoFromJson(
				"{\"id\":\"2643743\",\"name\":\"City of London\",\"latitude\":51.51,\"longitude\":-0.09,\"e_time_zone\":\"0:00\"}");
		assertEquals("City of London", info.getName());
		// The second read changes the instance held from the first read and fires onChange exactly
		// once.
		assertEquals(1, changes[0]);
	}
}
