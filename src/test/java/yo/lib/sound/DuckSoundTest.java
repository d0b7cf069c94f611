/*
 * Runs DuckMultiSoundController on a TestEngineThread against a UniversalSoundContext, changing
 * the context's weather fields between update() calls. Whether myPendingEvent is set after each
 * update shows whether a duck call is scheduled. Summer at 20 C schedules one, heavy rain clears
 * it, clearing the rain brings it back, and -5 C clears it again.
 */
package yo.lib.sound;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.lib.sound.RsSoundManager;
import rs.lib.thread.TestEngineThread;
import rs.lib.time.TimerQueue;

import yo.lib.model.location.climate.SeasonMap;

/**
 * Ducks on the pond call in summer and keep quiet in heavy rain and in frost, as the sound
 * context reports the weather.
 */
@RunWith(RobolectricTestRunner.class)
public class DuckSoundTest {
	private final TestEngineThread myEngine = new TestEngineThread();

	@After
	public void stopEngine() {
		// Stops the engine thread after each test so it does not outlive the test.
		myEngine.stop();
	}

	@Test
	public void heavyRainAndFrostSilenceTheDucks() throws Exception {
		// The context and controller are built and updated inside the engine thread's call, and
		// the null returned ends that call.
		myEngine.call(() -> {
			UniversalSoundContext context = new UniversalSoundContext(new RsSoundManager(RuntimeEnvironment.getApplication(), "sound"), null);
			context.timerQueue = new TimerQueue();
			context.seasonId = SeasonMap.SEASON_SUMMER;
			context.tem = 20;
			DuckMultiSoundController ducks = new DuckMultiSoundController(context);
			ducks.update();
			assertNotNull(ducks.myPendingEvent);

			context.rainIntensity = "heavy";
			ducks.update();
			assertNull(ducks.myPendingEvent);

			context.rainIntensity = null;
			ducks.update();
			assertNotNull(ducks.myPendingEvent);

			context.tem = -5;
			ducks.update();
			assertNull(ducks.myPendingEvent);
			return null;
		});
	}
}
