/*
 * Drives ObjectAnimator and AnimatorSet on a TestEngineThread, which ticks about every 16 ms, and
 * checks timing, step order, where the end callback runs and the final property values. Each test
 * builds and starts its animator inside engine.call, so setup and ticks happen on the engine
 * thread, and reads of the animated object also go through engine.call. EndRecorder's latch lets
 * the test thread wait for the end, and the engine is stopped after every test.
 */
package rs.lib.animator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.lib.animator.rs.CoordinateAnimatorController;
import rs.lib.pixi.DisplayObject;
import rs.lib.thread.TestEngineThread;
import rs.lib.time.Moment;

@RunWith(RobolectricTestRunner.class)
public class AnimatorTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own engine thread,
	 * which stopEngine ends.
	 */
	private final TestEngineThread myEngine = new TestEngineThread();

	@After
	public void stopEngine() {
		myEngine.stop();
	}

	/**
	 * Ends on the engine thread, with the property at the target, once the duration is over.
	 */
	private static class EndRecorder extends AnimatorListenerAdapter {
		final CountDownLatch ended = new CountDownLatch(1);
		volatile Thread thread;

		@Override
		public void onAnimationEnd(Animator animation) {
			thread = Thread.currentThread();
			ended.countDown();
		}

		void await() throws InterruptedException {
			assertTrue("animation ended", ended.await(5, TimeUnit.SECONDS));
		}
	}

	@Test
	public void objectAnimatorMovesOverItsDuration() throws Exception {
		final EndRecorder end = new EndRecorder();
		final DisplayObject ob = myEngine.call(() -> new DisplayObject());
		long t0 = System.currentTimeMillis();
		myEngine.call(() -> {
			ObjectAnimator a = ObjectAnimator.ofFloat(ob, "x");
			a.setDuration(1000);
			a.setFloatValues(100);
			a.addListener(end);
			a.start();
			return null;
		});
		// 300 ms into the 1000 ms duration, x should lie strictly between its start and the target
		// 100, showing it moves step by step rather than jumping.
		Thread.sleep(300);
		float midway = myEngine.call(() -> ob.getX());
		assertTrue("midway x=" + midway, midway > 0 && midway < 100);
		end.await();
		// The end must not come early: at least the full 1000 ms must have passed since before
		// start.
		assertTrue(System.currentTimeMillis() - t0 >= 1000);
		assertSame(myEngine.getThread(), end.thread);
		assertEquals(100f, myEngine.call(() -> ob.getX()), 0);
	}

	@Test
	public void animatorSetPlaysItsStepsInTurn() throws Exception {
		final EndRecorder end = new EndRecorder();
		final DisplayObject ob = myEngine.call(() -> new DisplayObject());
		final float[] alphaWhenMoved = new float[1];
		long t0 = System.currentTimeMillis();
		myEngine.call(() -> {
			CoordinateAnimatorController move = new CoordinateAnimatorController(ob);
			move.setTarget(40, 60);
			move.getAnimator().addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					alphaWhenMoved[0] = ob.getAlpha();
				}
			});
			ObjectAnimator fade = ObjectAnimator.ofFloat(ob, "alpha");
			fade.setFloatValues(0);
			AnimatorSet set = new AnimatorSet();
			// The set's 150 ms applies to each step, so the move and then the fade take at least
			// 300 ms in all, which the elapsed-time check below expects.
			set.setDuration(150);
			set.playSequentially(move.getAnimator(), fade);
			set.addListener(end);
			set.start();
			return null;
		});
		end.await();
		assertTrue(System.currentTimeMillis() - t0 >= 300);
		assertSame(myEngine.getThread(), end.thread);
		// Alpha still 1 when the move ended shows the fade had not begun, so the steps ran in turn
		// and not together.
		assertEquals(1f, alphaWhenMoved[0], 0);
		assertEquals(40f, myEngine.call(() -> ob.getX()), 0);
		assertEquals(60f, myEngine.call(() -> ob.getY()), 0);
		assertEquals(0f, myEngine.call(() -> ob.getAlpha()), 0);
	}

	@Test
	public void longValuesKeepMomentMilliseconds() throws Exception {
		final EndRecorder end = new EndRecorder();
		final Moment moment = new Moment();
		// Five hours and 1234 ms ahead; the exact equality at the end shows the value is carried
		// as a long and not rounded through a float.
		final long target = moment.getLocalTimeMs() + 5 * 3600000L + 1234;
		myEngine.call(() -> {
			// AppMomentController makes a float animator and feeds it long values.
			ObjectAnimator a = ObjectAnimator.ofFloat(moment, "localTimeMs");
			a.setLongValues(target);
			a.setDuration(50);
			a.addListener(end);
			a.start();
			return null;
		});
		end.await();
		assertEquals(target, moment.getLocalTimeMs());
	}

	@Test
	public void cancelStopsWhereItIsAndEnds() throws Exception {
		final EndRecorder end = new EndRecorder();
		final DisplayObject ob = myEngine.call(() -> new DisplayObject());
		final ObjectAnimator a = myEngine.call(() -> ObjectAnimator.ofFloat(ob, "y"));
		myEngine.call(() -> {
			a.setDuration(3000);
			a.setFloatValues(100);
			a.addListener(end);
			a.start();
			return null;
		});
		// 100 ms into a 3000 ms run, cancel and the read of y happen in one engine event, so no
		// tick can land between them.
		Thread.sleep(100);
		float y = myEngine.call(() -> {
			a.cancel();
			return ob.getY();
		});
		end.await();
		// The extra wait lets any later ticks run; y must stay where cancel left it, short of the
		// target 100.
		Thread.sleep(100);
		assertEquals(y, myEngine.call(() -> ob.getY()), 0);
		assertTrue(y < 100);
	}
}
