/*
 * Stand-in for the device's GL thread (a Robolectric shadow of GLSurfaceView). Robolectric never gives a
 * GLSurfaceView a surface, so its own GLThread never calls the renderer. This shadow runs the renderer's
 * onSurfaceCreated, onSurfaceChanged and onDrawFrame, and the queued events, on one render thread, the way
 * the device's GL thread does; Robolectric's ShadowGLES20 answers the GL calls.
 */
package host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class GLSurfaceViewShadow extends ShadowGLSurfaceView {

	/** The last error thrown on a render thread, for the launcher and tests to show. */
	public static volatile Throwable lastError;

	@RealObject
	private GLSurfaceView myView;
	private final LinkedBlockingQueue<Runnable> myQueue = new LinkedBlockingQueue<>();
	private volatile boolean mySurfaceReady;
	private volatile boolean myPaused;
	private volatile boolean myRequested = true;
	private volatile int myRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		Thread thread = new Thread(() -> run(renderer), "GLThread (host)");
		thread.setDaemon(true);
		// As on a device, the thread runs queued events at once and the surface comes after the creator's
		// setup (a wallpaper's view is never attached to a window, so this waits on the main looper).
		thread.start();
		new Handler(Looper.getMainLooper()).post(() -> mySurfaceReady = true);
	}

	private void run(GLSurfaceView.Renderer renderer) {
		try {
			while (!mySurfaceReady) {
				Runnable r = myQueue.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
				if (r != null) r.run();
			}
			DisplayMetrics dm = myView.getResources().getDisplayMetrics();
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, dm.widthPixels, dm.heightPixels);
			while (true) {
				Runnable r;
				while ((r = myQueue.poll()) != null) {
					r.run();
				}
				if (myPaused || (myRenderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY && !myRequested)) {
					r = myQueue.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
					if (r != null) {
						r.run();
					}
					continue;
				}
				myRequested = false;
				renderer.onDrawFrame(null);
				Thread.sleep(1);
			}
		} catch (InterruptedException e) {
			// the process ends
		} catch (Throwable e) {
			lastError = e;
			e.printStackTrace();
		}
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		myQueue.add(r);
	}

	@Implementation
	protected void setRenderMode(int mode) {
		myRenderMode = mode;
	}

	@Implementation
	protected void requestRender() {
		myRequested = true;
	}

	@Implementation
	protected void onPause() {
		myPaused = true;
	}

	@Implementation
	protected void onResume() {
		myPaused = false;
	}
}
