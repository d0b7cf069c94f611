/*
 * Hosts the shared App on a TV device: onCreate builds a TvAppAdapter and an App, puts the App's
 * GL view into the main layout and launches it, and the splash view is hidden once the App reports
 * its launch wait screen. Pause and resume are forwarded through the adapter's events, and each
 * one also resets the sound volume, which is zero while paused. Key events are copied and queued
 * onto the GL thread, where the stage handles them first and the rest are handled here. Settings
 * and the landscape organizer are opened for a result, with the adapter told before the native
 * screen opens and after it closes. A landscape picked in the organizer is applied on the GL
 * thread.
 */
package yo.tv;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Stage;
import rs.lib.util.RsUtil;

import yo.app.App;
import yo.app.AppAdapter;
import yo.app.lib.R;
import yo.app.view.AppGLSurfaceView;
import yo.app.view.AppView;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsSound;
import yo.host.view.LandscapeOrganizerActivity;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.tv.settings.TvSettingsActivity;

public class TvActivity extends Activity {
	/**
	 * Scales the stored sound volume for TV, so a stored volume of 0.5 becomes 0.1 on the sound
	 * manager.
	 */
	private static final float TV_SOUND_FACTOR = 0.2F;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int ACTIVITY_REQUEST_OPTIONS = 1;
	public static final int ACTIVITY_REQUEST_LANDSCAPE_ORGANIZER = 2;
	private AppAdapter myAppAdapter;
	App myApp;
	/**
	 * Read by the back-press runnable on the main thread, so onBackPressed is not called after the
	 * activity was destroyed.
	 */
	boolean myIsDestroyed = false;
    /**
     * Set in onDestroy, where the adapter and App are disposed and nulled; onPause and onResume
     * check it before touching them.
     */
    private boolean myIsDestroyRequested = false;
	/**
	 * Starts true so the first onResume passes its guard and dispatches resume, and so updateSound
	 * in onCreate sets volume 0 until then.
	 */
	private boolean myIsPaused = true;
	
	private EventListener onAfterLaunchWaitScreenShown = new EventListener() {
		@Override
		public void onEvent(Event e)
		{
			afterLaunchWaitScreenShown();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    D.p("TvActivity.onCreate()");
		
	    // Global TV flag, set before the App is built and launched.
	    DeviceProfile.isTv = true;
	    
	    // Lets the hardware volume keys control the music stream while this activity is in front.
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
		setContentView(R.layout.activity_main);
		myAppAdapter = new TvAppAdapter(this);
		myApp = new App(myAppAdapter);
		myApp.setRole(3);
		AppGLSurfaceView glView = myApp.createGlSurfaceView();
		RelativeLayout mainContent = (RelativeLayout)findViewById(R.id.main_content);
        mainContent.addView(glView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // myIsPaused is still true here, so the volume starts at 0 until the first onResume.
        updateSound();
        // Registered before launch so the listener is in place when the event fires.
        myApp.onAfterLaunchWaitScreenShown.add(onAfterLaunchWaitScreenShown);
		myApp.launch();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both flags are set before anything is disposed, so later lifecycle callbacks and the
		// queued back-press runnable skip their work.
		myIsDestroyed = true; 
        myIsDestroyRequested = true;
        myAppAdapter.dispose();
        myAppAdapter = null;

        myApp.dispose();
        myApp = null;
	}
	
	final void afterLaunchWaitScreenShown()
	{
		// The splash view is part of the activity_main layout set in onCreate and stays visible
		// until the App shows its wait screen.
		View v = findViewById(R.id.splash_view);
		v.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		D.p("TvActivity.onPause()");
        // After onDestroy the adapter is null, so pause handling is skipped.
        if (!myIsDestroyRequested) {
            myIsPaused = true;
    		myAppAdapter.onPause.dispatch(null);
    		updateSound();
    		if(myApp.isPreloading())return;
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		D.p("TvActivity.onResume()");
		// The myIsPaused check stops a second resume dispatch when no pause came in between.
		if (!myIsDestroyRequested && myIsPaused) {
	        myIsPaused = false;
			myAppAdapter.onResume.dispatch(null);
			updateSound();
			if(myApp.isPreloading())return;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		D.p("TvActivity.onStart()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		D.p("TvActivity.onStop()");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The event is handled later on the GL thread, so it is copied, and the timestamp is taken
		// now, at dispatch time.
		final KeyEvent copy = new KeyEvent(event);
		final long timestamp;
		timestamp = System.currentTimeMillis();
        Runnable r = new Runnable() { 
    		@Override
            public void run() {
    			glOnKeyPress(copy, timestamp);
    		}
        };
		myApp.glThreadController.queueEvent(r);
		// Consume all events
		return true;
	}
	
	/**
	 * Runs on the GL thread. The stage gets the key first; with no stage yet the key is dropped,
	 * and a key the stage handles goes no further.
	 */
	final void glOnKeyPress(KeyEvent event, long timestamp)
	{
		AppView v = myApp.getView();
		Stage s = v.getStage();
		if(s == null)return;
		if(s.onKeyEvent(event, timestamp))return;

	    int action = event.getAction();
	    int keyCode = event.getKeyCode();
	    
	    // Only key release acts, so one press and release toggles the HUD once.
	    if(action != KeyEvent.ACTION_UP) return;

        switch (keyCode) {

        // Enter key.
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_THUMBR: 
            myApp.getController().switchFullHud();
            break;
            
            case KeyEvent.KEYCODE_BACK: 
                // Back first returns a non-live moment to live time; only when already live does
                // it leave the activity.
                if(!myApp.getModel().getMomentModel().moment.isLive()) {
                    myApp.getMomentController().goLive();
                } else {
                    // The default back handling is posted to the main thread, and by the time it
                    // runs the activity may already be destroyed.
                    RsSystemContext.geti().mainThreadController.queueEvent( new Runnable() { 
                        @Override
                        public void run() {
                            if(!myIsDestroyed) {
                                TvActivity.super.onBackPressed();
                            }
                        }
                    });
                }
                break;
            }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Without a GL thread controller the result is dropped, and onAfterNativeUiClosed is not
		// called either.
		if(myApp.glThreadController == null)
		{
			D.severe("this.glThreadController is null, skipped");
			return;
		}
		switch (requestCode) {
		case ACTIVITY_REQUEST_OPTIONS:
			onOptionsFinish(resultCode, data);
            // Pairs with the onBeforeNativeUiOpen call made when the screen was opened.
            onAfterNativeUiClosed();
			break;
		case ACTIVITY_REQUEST_LANDSCAPE_ORGANIZER:
			onLandscapeOrganizerFinish(resultCode, data);
            onAfterNativeUiClosed();
			break;
		}
	}
	
	private void processOptionsResult(int code) {
		// A result code of 1 from the settings screen makes the App open its store page; other
		// codes do nothing.
		if (code == 1) {
			myApp.openYoWindowUnlimitedStorePage();
		}
	}
	
	private void onOptionsFinish(int resultCode, Intent data)
	{
		processOptionsResult(resultCode);
	}
	
	public void onLandscapeOrganizerFinish(int resultCode, Intent data)
	{
		// With no result intent the current landscape stays as it is.
		if(data == null)return;
		// The extra is read on the main thread, but the change is made on the GL thread.
		final String selectedId = data.getStringExtra("selectedId");
		Runnable r = new Runnable() { 
			@Override
			public void run() {
				if(selectedId != null)
				{
					String homeId = myApp.getModel().getLocation().getResolvedId();
					LocationInfo info = LocationInfoCollection.geti().get(homeId);
					String landscapeId = info.getLandscape();
					// Choosing the landscape that is already set changes nothing.
					if(!RsUtil.equal(landscapeId, selectedId))
					{
                        String id = landscapeId;
                        // A previous landscape whose id starts with "picture." is deleted through
                        // HostModel before it is replaced.
                        if (id != null && id.startsWith("picture.")) {
                            HostModel.deletePictureLandscape(id);
                        }
						// The choice is stored on the home location's info and applied, options
						// are invalidated, and then the App switches to the landscape.
						info.setLandscape(selectedId);
						info.apply();
						Options.geti().invalidate();
						myApp.atomicSelectLandscape(selectedId);
					}
				}
			}
		};
		myApp.glThreadController.queueEvent(r);
	}
	
	public void updateSound()
	{
		// Example: a stored volume of 0.8 gives 0.16, or 0 while paused.
		float v = OptionsSound.getVolume() * TV_SOUND_FACTOR;
		if(myIsPaused) v = 0;
		myApp.getSoundManager().setVolume(v);
	}
	
	public boolean isPaused()
	{
		return myIsPaused;
	}

	public void openOptionsActivity() {

        // An analytics event is sent each time settings are opened.
        Host.geti().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("app")
                .setAction("openOptionsActivity")
                .build());

        Intent intent = new Intent(this, TvSettingsActivity.class);

        onBeforeNativeUiOpen();

        startActivityForResult(intent, ACTIVITY_REQUEST_OPTIONS);
    }

    public void openLandscapeOrganizer() {
        Intent intent = new Intent();
        // The favorite landscape ids go out as "ids"; the choice comes back as "selectedId" in
        // onLandscapeOrganizerFinish.
        ArrayList<String> landscapeIds = Host.geti().getModel().getFavoriteLandscapes().getIds();
        intent.putStringArrayListExtra("ids", landscapeIds);
        intent.setClass(this, LandscapeOrganizerActivity.class);
        onBeforeNativeUiOpen();
        startActivityForResult(intent, ACTIVITY_REQUEST_LANDSCAPE_ORGANIZER);
    }

    public void onBeforeNativeUiOpen() {
        myAppAdapter.onBeforeNativeUiOpen();
    }

    public void onAfterNativeUiClosed() {
        myAppAdapter.onAfterNativeUiClosed();
    }

}
