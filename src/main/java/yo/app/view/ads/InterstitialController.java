/*
 * Drives a full-screen interstitial ad. start() creates the ad, subscribes to the app adapter's
 * pause, resume and native-UI events and begins loading. The ad listener passes load and close
 * results to the GL thread, where the shared flags are updated and mainUpdate() runs again.
 * requestShow() sets a pending request, and mainUpdate() shows the ad only when every condition,
 * the skip countdown and the 60-second wait timer allow it. The show itself runs on the main
 * thread, and onVisibleChange fires on each show and close.
 */
package yo.app.view.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.util.Timer;

import yo.app.App;
import yo.host.Host;
import yo.host.model.LicenseManager;
import yo.host.model.options.OptionsGeneral;

public class InterstitialController {
	/**
	 * When true, this only lifts the launch-count requirement in mainUpdate().
	 */
	private static final boolean DEBUG = false;
	
	/**
	 * This is the minimum gap between shows, 60 000 ms. It holds because mainUpdate() will not
	 * show while myWaitTimer is running.
	 */
	private static final long WAIT_DELAY = 60*1000;
	
	/**
	 * With these counts, the first ready request is skipped and the second one shows. After that,
	 * four ready requests are skipped (countdown 4→3→2→1→0) and the fifth one shows.
	 */
	private static final int FIRST_SKIP_COUNT = 1;
	private static final int NEXT_SKIP_COUNT = 4;
	
	InterstitialAd myInterstitial;
	App myApp;
	
	/**
	 * Pause and native-UI state are part of the show conditions, so each adapter event re-runs
	 * mainUpdate().
	 */
	private EventListener onPause = new EventListener(){

		@Override
		public void onEvent(Event event) {
			mainUpdate();
		}
		
	};
	
	private EventListener onResume = new EventListener(){

		@Override
		public void onEvent(Event event) {
			mainUpdate();
		}
		
	};

	private EventListener onNativeUiOpen = new EventListener(){

		@Override
		public void onEvent(Event event) {
			mainUpdate();
		}
		
	};
	
	private EventListener onNativeUiClose = new EventListener(){

		@Override
		public void onEvent(Event event) {
			mainUpdate();
		}
		
	};

	private AdListener myAdListener = new AdListener() {	
		@Override
	    public void onAdLoaded() {
			super.onAdLoaded();
	        
	        if(myIsDisposing)
	        	return;
	        
	        if(myApp == null){
	        	D.severeStackTrace();
	        	return;
	        }
	        
	        if(myApp.glThreadController == null){
	        	D.severeStackTrace();
	        	return;
	        }
	        
	        // The flag is changed on the GL thread, where mainUpdate() reads it. The call that is
	        // still pending can then show the ad.
	        myApp.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					myIsLoaded = true;
					mainUpdate();
				}
			});
		}
		
		@Override
	    public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			
			if(myIsDisposing)
				return;
			
			// Loading is tried again on the next requestShow().
			myApp.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					myIsLoaded = false;
				}
			});
		}
		
		@Override
	    public void onAdClosed() {
			// Unlike onAdLoaded, the hand-off to the GL thread skips the disposing and null checks,
			// so it expects myApp and its GL controller to still be set.
			myApp.glThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					myIsLoaded = false;
					myIsVisible = false;
					onVisibleChange.dispatch(null);
				}
			});
			
			// A new ad is loaded as soon as one closes, so a later request may find it already
			// loaded.
			if(!myIsDisposing && myInterstitial != null)
				startLoading();
		}
	};
	
	private EventListener tickWait = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
		}
	};
	
	public Signal onVisibleChange = new Signal();
	
	boolean myIsDisposing = false;
	/**
	 * myIsLoaded and myIsVisible are written in runnables that the ad listener queues on the GL
	 * thread.
	 */
	boolean myIsLoaded = false;
	private boolean myIsSupported = true;
	boolean myIsVisible = false;
	private boolean myShowRequested = false;

	private Timer myWaitTimer;

	private int mySkipCountdown = FIRST_SKIP_COUNT;
	
	public InterstitialController(App app){
		myApp = app;
			
		myWaitTimer = new Timer(WAIT_DELAY, 1);
		myWaitTimer.onTick.add(tickWait);
	}
	
	public void dispose(){
		myIsDisposing = true;
		
		myWaitTimer.onTick.remove(tickWait);
		
		// The adapter listeners are removed only if start() created the ad, because start() is
		// where they were added.
		if(myInterstitial != null){
			myInterstitial.setAdListener(null);
			myInterstitial = null;
	        
			myApp.getAdapter().onPause.remove(onPause);
			myApp.getAdapter().onResume.remove(onResume);
			myApp.getAdapter().onNativeUiOpen.remove(onNativeUiOpen);
			myApp.getAdapter().onNativeUiClose.remove(onNativeUiClose);
		}
		
	}
	
	public void start(){
		myInterstitial = new InterstitialAd(myApp.getContext());
	    myInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    myInterstitial.setAdListener(myAdListener);
	    
	    myApp.getAdapter().onPause.add(onPause);
	    myApp.getAdapter().onResume.add(onResume);
	    myApp.getAdapter().onNativeUiOpen.add(onNativeUiOpen);
	    myApp.getAdapter().onNativeUiClose.add(onNativeUiClose);
	    
	    startLoading();	    
	}
	
	private void startLoading(){
		AdRequest adRequest = new AdRequest.Builder()
	    	.build();
		
		myInterstitial.loadAd(adRequest);	    
	}
	
	public void mainUpdate(){
		LicenseManager lm = Host.geti().getModel().getLicenseManager();
		// Every one of these must hold. If the ad is not loaded, the pending request simply waits
		// until onAdLoaded calls mainUpdate() again.
		boolean isShowReady = 
				myIsSupported && myShowRequested && !myIsVisible && myIsLoaded
				&& lm.isFree() && !myApp.getAdapter().isPaused() && !lm.isNoAdsPurchased()
				&& OptionsGeneral.isTutorialComplete() && !myApp.getAdapter().isNativeUiOpen();
		
		// Ads only appear from the third launch onward unless DEBUG is set.
		boolean enoughLaunches = (DEBUG || OptionsGeneral.getLaunchCount() > 2);
		
		boolean shouldShow = isShowReady && enoughLaunches;
		// A ready request is used up even when it is skipped, so each skip needs a new
		// requestShow().
		if(shouldShow)
			myShowRequested = false;
		
		// the first requests after a show are skipped, counted down here
		boolean show = shouldShow && ((DEBUG && mySkipCountdown <= 0) || mySkipCountdown <= 0);
		if(shouldShow && !show)
			mySkipCountdown--;
		
		// While the timer runs, a ready request is used up without showing the ad or counting
		// down.
		if(show && !myWaitTimer.isRunning()){
			show();
			
			mySkipCountdown = NEXT_SKIP_COUNT;
			
			// Stopping before starting restarts the full 60-second window.
			myWaitTimer.stop();
			myWaitTimer.start();
		}
	}

	public void requestShow() {
		myShowRequested = true;
		
		if(!myIsLoaded){
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					// These checks prevent a second load on top of one that is pending or
					// finished, and a load after dispose().
					if(!myIsDisposing && myInterstitial != null
							&& !myInterstitial.isLoading() && !myInterstitial.isLoaded())
						startLoading();
				}
			});
		}
		
		mainUpdate();
	}

	private void show() {
		// The visible flag is set before the main thread actually shows the ad. It blocks further
		// shows until onAdClosed clears it.
		myIsVisible = true;
		onVisibleChange.dispatch(null);
		
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				if(!myIsDisposing && myInterstitial != null)
					myInterstitial.show();
			}
		});
	}

	public boolean getVisible() {
		return myIsVisible;
	}
}
