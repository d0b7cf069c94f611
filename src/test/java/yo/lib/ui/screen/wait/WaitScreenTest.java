/*
 * Checks, on the test engine thread, that a fade-in started during a fade-out reports the fade-out
 * as unfinished at once and itself as finished later, leaving the screen shown at full alpha.
 */
package yo.lib.ui.screen.wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.thread.TestEngineThread;

/**
 * The wait screen fades over the landscape; a fade that a new one replaces is told it did not
 * finish, and the new one reports when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitScreenTest {
	private final TestEngineThread myEngine = new TestEngineThread();

	@After
	public void stopEngine() {
		myEngine.stop();
	}

	@Test
	public void aFadeInDuringAFadeOutReportsWhenItEnds() throws Exception {
		// Synchronized because the report callbacks may run on the engine thread while the test
		// thread copies the list.
		final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
		final WaitScreen screen = myEngine.call(() -> {
			WaitScreen s = new WaitScreen();
			s.instantFadeIn();
			s.fadeOut(success -> reports.add("out " + success));
			return s;
		});
		// The pause lets the fade-out get under way before the fade-in replaces it.
		Thread.sleep(100);
		myEngine.call(() -> {
			screen.fadeIn(success -> reports.add("in " + success));
			return null;
		});
		// Right after the call only the replaced fade has reported, with false.
		assertEquals(Arrays.asList("out false"), new ArrayList<String>(reports));

		// Polls every 20 ms for up to 5 s until the fade-in reports; the assertions below fail if
		// it never does.
		long end = System.currentTimeMillis() + 5000;
		while (reports.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
		assertEquals(Arrays.asList("out false", "in true"), new ArrayList<String>(reports));
		assertTrue(screen.isVisible());
		assertEquals(1f, screen.getAlpha(), 0);
	}
}
