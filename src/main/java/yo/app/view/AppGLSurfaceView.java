/*
 * Hosts the GL ES 2 surface that the PixiRenderer draws into continuously, and forwards touches to
 * the stage on the GL thread. The renderer's surface-created event sets isSurfaceCreated and is
 * re-sent through onSurfaceCreated. With the D hack flag on, onPause only marks myIsPause, and the
 * real GLSurfaceView pause runs on the main thread after the renderer reports a paused render;
 * myIsSuperPause records that real pause so onResume resumes the base view only when it was
 * paused.
 */
package yo.app.view;

import android.annotation.TargetApi;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;
import rs.lib.thread.AbstractGLThreadController;
import rs.lib.thread.GLSurfaceViewThreadController;
import rs.lib.util.RsAndroidUtil;

import yo.app.App;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppGLSurfaceView extends GLSurfaceView {
	App myApp;
	public PixiRenderer renderer;
	AbstractGLThreadController myThreadController;
	boolean myIsPause = false;
	boolean myIsSuperPause = false;
	public Signal onSurfaceCreated = new Signal();
	public boolean isSurfaceCreated = false;

	private EventListener onSurfaceCreatedHandler = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			isSurfaceCreated = true;
			onSurfaceCreated.dispatch(new Event("created"));
		}
	};
	public AppGLSurfaceView(App app) {
		super(app.getContext());

		myApp = app;
		myThreadController = new GLSurfaceViewThreadController(this);
		setEGLContextClientVersion(2);
		renderer = new PixiRenderer(myThreadController);
		renderer.onPausedRender.add(onPausedRender);
		renderer.keepBitmapsInMemory = D.KEEP_BITMAPS_IN_MEMORY;
		renderer.onSurfaceCreated.add(onSurfaceCreatedHandler);
		if (RsAndroidUtil.isRunningInEmulator()) {
			// Emulator surfaces get an explicit RGBA 8888 config with a 16-bit depth buffer and no
			// stencil.
			super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}


		setRenderer(renderer);

		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && D.AVOID_GL_CONTEXT_LOSS_WHEN_POSSIBLE) {
			this.setPreserveEGLContextOnPause(true);
		}
	}
	
	public void dispose() {
		myThreadController = null;
		renderer.onPausedRender.remove(onPausedRender);
		renderer.onSurfaceCreated.remove(onSurfaceCreatedHandler);
		renderer.dispose();
		renderer = null;
	}

	@Override
	public void	onPause() {
		myIsPause = true;
		if (!D.HACK_BLOCK_GL_SURFACE_PAUSE_AND_RESUME_TO_AVOID_CONEXT_LOSS) super.onPause();
	}
	
	@Override
	public void onResume() {
		if (myIsPause) myIsPause = false;

		// The base view is resumed when the hack flag is off, or when the deferred real pause has
		// run; with the flag on and no real pause, it is left alone.
		if (!(D.HACK_BLOCK_GL_SURFACE_PAUSE_AND_RESUME_TO_AVOID_CONEXT_LOSS && !myIsSuperPause)) { 
			D.p("before super.onResume()");
			super.onResume();
			myIsSuperPause = false;
		}
		
	}

	public void onAppActivityResume() {
		D.p("AppGlSurface.onAppActivityResume()");
	}


	private EventListener onPausedRender = new EventListener() {
		
		@Override
		public void onEvent(Event e) {
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Runs the real pause at most once per pause cycle, and not at all if the view
					// was resumed before this queued runnable ran.
					if (!myIsPause || myIsSuperPause) return;
					myIsSuperPause = true;
					AppGLSurfaceView.super.onPause();
					D.p("after super.onPause()");

				}
			});
		}
	};
	
	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		// The system may reuse the incoming event after this method returns, so a copy goes to the
		// GL thread, with the timestamp taken now on the UI thread.
		final MotionEvent event = MotionEvent.obtain(e);
		final long ms = System.currentTimeMillis();

		queueEvent(new Runnable() {

			@Override
			public void run() {
				// A disposed view or a missing stage drops the touch.
				if(myThreadController==null) return;
				Stage stage = myApp.getView().getStage();
				if(stage==null) return;
				stage.onTouchEvent(event, ms);
				event.recycle();
			}
		});
		// Every touch is reported as consumed, even before the stage exists.
		return true;
	}

	public AbstractGLThreadController getThreadController() {
		return myThreadController;
	}

	public boolean isPaused() {
		return myIsPause;
	}
}
