/*
 * Runs the app in an ordinary fullscreen activity, following the same setup as the dream service
 * but without its role, volume and ad handling. onCreate builds the adapter and app, adds the GL
 * surface view to the layout, subscribes the launch and start listeners and then calls launch. The
 * destroy flag set in onDestroy guards the later callbacks, and the paused flag, which the adapter
 * reads back, gates the dispatch of resume events.
 */
package yo.daydream;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import rs.lib.event.EventListener;

import yo.app.App;
import yo.app.AppAdapter;
import yo.app.lib.R;
import yo.app.view.AppGLSurfaceView;

public class DreamTestActivity extends AppCompatActivity {
	private App myApp;
	private AppAdapter myAppAdapter;
	private EventListener onAfterLaunchWaitScreenShown = new DreamTestLaunchListener(this);
	private EventListener onAfterAppStart = new DreamTestAppStartListener(this);
	/**
	 * Set once in onDestroy; after that, the pause, resume and start callbacks return early
	 * because the adapter and app references have been cleared.
	 */
	private boolean myIsDestroyRequested = false;
	/**
	 * Starts true so that the first onResume passes the guard and dispatches resume.
	 */
	private boolean myIsPaused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action bar feature must be requested before setContentView; the bar is then hidden
		// and the status bar is removed with the fullscreen flag.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
		ActionBar actionBar = getSupportActionBar ();
		actionBar.hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // set hardware volume control keys to control the STREAM_MUSIC
	    setVolumeControlStream (AudioManager.STREAM_MUSIC);

		setContentView(R.layout.activity_main);

		myAppAdapter = new DreamTestAppAdapter(this);
		myApp = new App(myAppAdapter);
		AppGLSurfaceView view = myApp.createGlSurfaceView();
		RelativeLayout appRoot = (RelativeLayout)findViewById(R.id.main_content);
		appRoot.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Subscribed before launch is called so that both listeners are in place for whatever
		// events launch raises.
		myApp.onAfterLaunchWaitScreenShown.add(onAfterLaunchWaitScreenShown);
		myApp.onAfterStart.add(onAfterAppStart);

		myApp.launch();
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		// The flag is raised before disposal so that callbacks arriving afterwards see it and skip
		// the nulled fields.
		myIsDestroyRequested = true;
		myAppAdapter.dispose();
		myAppAdapter = null;
		myApp.dispose();
		myApp = null;
		
	}
	
	final void afterLaunchWaitScreenShown() {
        // Hides the splash overlay from activity_main once the app reports that its wait screen is
        // showing.
        View view = findViewById(R.id.splash_view);

        view.setVisibility(View.GONE);	
	}	
	
	public void afterAppStart() {
		if (myIsDestroyRequested) return;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (myIsDestroyRequested) return;
        myIsPaused = true;
        // Pause is dispatched on every onPause; only resume has a duplicate check.
        myAppAdapter.onPause.dispatch(null);
        if (myApp.isPreloading()) {
        }
	}
	

    @Override
    protected void onResume () {
        super.onResume();

        if (myIsDestroyRequested) return;
        // A second onResume with no onPause in between dispatches nothing, because the flag is
        // still false.
        if (!myIsPaused) return;
        myIsPaused = false;

        myAppAdapter.onResume.dispatch(null);
        if (myApp.isPreloading()) {
        }
    }
    
    
    public boolean isPaused() {
    	return myIsPaused;
    }
	
}
