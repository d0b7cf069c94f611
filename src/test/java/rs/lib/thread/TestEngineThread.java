package rs.lib.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An engine thread without GL for tests: runs queued events, then ticks its controller about every
 * 16 ms, as the renderer does each frame.
 */
public class TestEngineThread extends AbstractGLThreadController {
	private final LinkedBlockingQueue<Runnable> myQueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * Volatile: stop() writes it from the test thread while loop() reads it.
	 */
	private volatile boolean myIsStopped = false;

	public TestEngineThread() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, "engine");
		// A daemon, so a test that fails before stop() does not keep the JVM alive.
		thread.setDaemon(true);
		setThread(thread);
		thread.start();
	}

	@Override
	public void queueEvent(Runnable runnable) {
		myQueue.add(runnable);
	}

	/**
	 * Runs the call on the engine thread and waits for its result.
	 */
	public <T> T call(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<T>(callable);
		queueEvent(task);
		// Times out after 10 s; a failure inside the callable comes back wrapped in an
		// ExecutionException.
		return task.get(10, TimeUnit.SECONDS);
	}

	public void stop() {
		myIsStopped = true;
		dispose();
	}

	private void loop() {
		while (!myIsStopped) {
			try {
				// The 16 ms wait paces the loop like a frame when the queue is empty.
				Runnable r = myQueue.poll(16, TimeUnit.MILLISECONDS);
				while (r != null) {
					r.run();
					// Drains the queue without waiting, so every queued event runs before the one
					// tick.
					r = myQueue.poll();
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop without a final tick.
				return;
			}
			tick();
		}
	}
}
