/*
 * Runs a Timer with a 20 ms interval and a count of 3, created and started on a TestEngineThread,
 * and checks that its ticks arrive on that thread and that it stops running after the third.
 */
package rs.lib.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class EngineTimerTest {

	@Test
	public void timerTicksItsCountOnTheEngineThread() throws Exception {
		TestEngineThread engine = new TestEngineThread();
		CountDownLatch ticks = new CountDownLatch(3);
		Thread[] tickThread = new Thread[1];
		Timer timer = engine.call(() -> {
			Timer t = new Timer(20, 3);
			t.onTick.add(e -> {
				tickThread[0] = Thread.currentThread();
				ticks.countDown();
			});
			t.start();
			return t;
		});
		assertTrue(ticks.await(5, TimeUnit.SECONDS));
		assertEquals(engine.getThread(), tickThread[0]);
		// isRunning is read through engine.call, so on the engine thread, after the third tick's
		// event has run.
		assertEquals(false, engine.call(() -> timer.isRunning()));
		engine.stop();
	}
}
