/*
 * Android daydream that embeds the app's GL view as an interactive screensaver. On window attach
 * it applies the stored fullscreen and night-mode options, logs an analytics screen view, builds
 * the adapter and app, sets the sound volume and subscribes listeners before launch. After start,
 * setup on the GL thread installs controller callbacks: a stage detach finishes the dream, and a
 * location tap opens the main activity, with both handed back to the main thread. Dreaming start
 * and stop map to the adapter's resume and pause events, and the destroy flag set on detach makes
 * later callbacks return early.
 */
package yo.daydream;

import android.annotation.SuppressLint;
import android.service.dreams.DreamService;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import rs.lib.event.EventListener;

import yo.app.App;
import yo.app.AppAdapter;
import yo.app.lib.R;
import yo.app.view.AppGLSurfaceView;
import yo.host.Host;

@SuppressLint("NewApi")
public class YoDreamService extends DreamService {
	private App myApp;
	private AppAdapter myAppAdapter;
	private EventListener onAfterLaunchWaitScreenShown = new DreamServiceLaunchListener(this);
	private EventListener onAfterAppStart = new DreamServiceAppStartListener(this);
	private EventListener onAdTapped = new DreamServiceAdTappedListener(this);
	/**
	 * Package-private so that the GL start task can read it; it is set when the window detaches.
	 */
	boolean myIsDestroyRequested = false;
	/**
	 * Starts true so that the first onDreamingStarted passes the guard and dispatches resume.
	 */
	private boolean myIsPaused = true;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onAttachedToWindow () {
		super.onAttachedToWindow();
		// Interactive mode lets touches reach the app instead of ending the dream on the first
		// touch.
		setInteractive(true);
		setFullscreen(OptionsDream.isFullscreen());
		// Screen brightness is the inverse of the night-mode option, so night mode dims the
		// screen.
		setScreenBright(!OptionsDream.isNightMode());

		Host host = Host.geti();
		Tracker t = host.getTracker();
		t.setScreenName("Daydream");
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.daydream);

		myAppAdapter = new DreamServiceAppAdapter(this);
		myApp = new App(myAppAdapter);
		// daydream role
		myApp.setRole(2);
		AppGLSurfaceView view = myApp.createGlSurfaceView();
		RelativeLayout appRoot = (RelativeLayout)findViewById(R.id.main_content);
		appRoot.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		float fVolume = OptionsDream.getSoundVolume();
		myApp.getSoundManager().setVolume(fVolume);
		myApp.onAfterLaunchWaitScreenShown.add(onAfterLaunchWaitScreenShown);
		myApp.onAfterStart.add(onAfterAppStart);
		myApp.onAdTapped.add(onAdTapped);
		myApp.launch();
	}

	@Override
	public void onDetachedFromWindow () {
		// Raised first so that the GL start task and afterAppStart, if they run after disposal,
		// return early.
		myIsDestroyRequested = true;
		myAppAdapter.dispose();
		myAppAdapter = null;
		myApp.dispose();
		myApp = null;
		super.onDetachedFromWindow();
		
	}
	
	final void afterLaunchWaitScreenShown() {
	}	
	
	public void afterAppStart() {
		if (myIsDestroyRequested) return;
		// Controller setup is moved onto the GL thread, where the task checks the destroy flag
		// again because the window may detach in between.
		myApp.glThreadController.queueEvent(new DreamServiceGlStartTask(this));
	}
	
	final void glAfterAppStart() {
		// Each installed task does no UI work itself; it queues a finish task on the main-thread
		// controller.
		myApp.getController().onSingleStageDetach = new DreamServiceDetachTask(this);
		myApp.getController().onLocationTap = new DreamServiceTapTask(this);
	}

	@Override
	public void onDreamingStarted () {
		super.onDreamingStarted();
		if (myIsDestroyRequested) return;
		if (!myIsPaused) return;
		myIsPaused = false;

		myAppAdapter.onResume.dispatch(null);
		if (myApp.isPreloading()) {
		}
	}
	
	@Override
	public void onDreamingStopped() {
		// After detach the adapter is null, so nothing is dispatched.
		if (myIsDestroyRequested) return;
        myIsPaused = true;
        myAppAdapter.onPause.dispatch(null);
        if (myApp.isPreloading()) {
        	return;
        }
		super.onDreamingStopped();
	}

	public boolean isPaused() {
		return myIsPaused;
	}
}
