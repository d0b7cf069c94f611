/*
 * Starts the Host under Robolectric through a subclass that writes an options file into the app's
 * files directory before running the real onCreate, so startup reads the user's saved state. The
 * tests reach that Host through Host.geti(). They check what startup built from the file and the
 * server property, and that an applied change is written back with the favourites kept. They also
 * check that the licence turns unlimited on one change event, and which load task a landscape
 * string or location yields.
 */
package yo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

import yo.host.model.HostModel;
import yo.host.model.LicenseManager;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.lib.landscape.NativeLandscapes;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.server.YoServer;
import yo.lib.stage.landscape.LandscapeClassLoadTask;
import yo.lib.stage.landscape.LandscapeFileLoadTask;
import yo.lib.stage.landscape.LandscapeLoadTask;
import yo.lib.stage.landscape.PictureFileLoadTask;

/**
 * The Application starting the way Android starts it, on options a user left on disk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostTest.HostWithOptions.class)
public class HostTest {
	/**
	 * Written into the options file and compared in the asserts; it is the second favourite, so a
	 * home taken from list order would fail the checks.
	 */
	private static final String LONDON = "gn:2643743";

	/**
	 * Host started on an options file that names London home among two favourites.
	 */
	public static class HostWithOptions extends Host {
		@Override
		public void onCreate() {
			String options = "{favoriteLocations: {homeLocationId: \"" + LONDON + "\", location: [{id: \"gn:3067696\"}, {id: \"" + LONDON + "\"}]}}";
			// The stream is closed by try-with-resources before super.onCreate() runs, so startup
			// reads the complete file.
			try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), OPTIONS_FILE_NAME))) {
				out.write(options.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// onCreate cannot throw IOException, so it is rethrown unchecked and the launch
				// fails at once.
				throw new RuntimeException(e);
			}
			super.onCreate();
		}
	}

	@BeforeClass
	public static void pointServerSetting() {
		// Nothing here is asked of the server; a test that is may have set the setting already.
		if (System.getProperty(Host.SERVER_URL_PROPERTY) == null) {
			System.setProperty(Host.SERVER_URL_PROPERTY, "http://localhost:18080");
		}
	}

	@Test
	public void startsOnItsOptionsAndServerSettingAndSavesOptions() throws Exception {
		Host host = Host.geti();
		assertNull(host.launchException);
		HostModel model = host.getModel();
		LocationManager locationManager = model.getLocationManager();
		assertEquals(LONDON, locationManager.getHomeId());
		assertEquals(LONDON, locationManager.resolveId(Location.ID_HOME));
		assertTrue(model.homeLocationConfirmed);
		// YoServer takes its URL from the system property set in pointServerSetting.
		assertEquals(System.getProperty(Host.SERVER_URL_PROPERTY), YoServer.geti().getServerUrl());

		OptionsGeneral.setRateOfferSeen(true);
		// Saving may finish after apply() returns, so the file is polled below instead of read
		// once.
		Options.geti().apply();
		File file = new File(host.getFilesDir(), Host.OPTIONS_FILE_NAME);
		String saved = "";
		// Up to 100 reads 20 ms apart, about two seconds, stopping at the first read that holds
		// the new key.
		for (int i = 0; i < 100 && !saved.contains("rateOfferSeen"); i++) {
			Thread.sleep(20);
			saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		assertTrue(saved, saved.contains("rateOfferSeen"));
		// The rewrite keeps the home read at startup, not only the changed option.
		assertTrue(saved, saved.contains(LONDON));
	}

	@Test
	public void licenceStaysFreeUntilAnUnlock() {
		LicenseManager licence = Host.geti().getModel().getLicenseManager();
		assertTrue(licence.isFree());
		assertFalse(licence.isNoAdsPurchased());
		assertEquals(LicenseManager.LIMITED_DAYS_COUNT, licence.getLimitedDaysCount());

		// A one-slot array, since the anonymous listener can only capture effectively final
		// locals.
		final int[] changes = {0};
		licence.onChange.add(new EventListener() {
			@Override
			public void onEvent(Event event) {
				changes[0]++;
			}
		});
		licence.setUnlimitedPurchased(true);
		// Exactly one onChange event for the purchase change.
		assertEquals(1, changes[0]);
		assertFalse(licence.isFree());
		// -1 is what an unlimited licence reports as its day count.
		assertEquals(-1, licence.getLimitedDaysCount());
		// the purchase outlives the process
		assertFalse(new LicenseManager(Host.geti()).isFree());
	}

	@Test
	public void landscapeTaskFollowsTheLandscapeString() {
		Host host = Host.geti();
		// A native id gives a class task, a picture file name a PictureFileLoadTask, and a path to
		// a .ywlj file a LandscapeFileLoadTask.
		assertTrue(host.createLandscapeLoadTask(null, NativeLandscapes.ID_LANDSCAPE_VILLAGE) instanceof LandscapeClassLoadTask);
		assertTrue(host.createLandscapeLoadTask(null, "picture.photo.jpg") instanceof PictureFileLoadTask);
		assertTrue(host.createLandscapeLoadTask(null, "/sdcard/landscape/hill/landscape.ywlj") instanceof LandscapeFileLoadTask);
		// home is London, whose default info asks for the sky landscape
		LandscapeLoadTask task = host.createLandscapeLoadTaskForLocation(null, Location.ID_HOME);
		assertTrue(task instanceof LandscapeClassLoadTask);
		assertEquals(NativeLandscapes.ID_LANDSCAPE_SKY, task.landscapeString);
	}
}
