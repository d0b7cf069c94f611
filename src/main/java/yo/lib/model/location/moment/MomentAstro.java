/*
 * Keeps the sun and moon positions for the host's current moment and location, recomputing them
 * lazily. Enabling creates the timer and computer on first use, marks the state stale and
 * subscribes to location changes, moment changes and timer ticks. Any of these events calls
 * invalidate, which raises the host's astro delta flag. apply then runs validate once per
 * invalidation. validate also restarts a one-minute timer when the moment is live, so a live clock
 * keeps the positions current.
 */
package yo.lib.model.location.moment;

import java.util.Date;

import rs.lib.astro.SunMoonState;
import rs.lib.astro.SunMoonStateComputer;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.thread.RsThreadManager;
import rs.lib.util.StringUtil;
import rs.lib.util.Timer;

import yo.lib.model.location.LocationInfo;

public class MomentAstro {

	/**
	 * Assigned from the computer's state object on the first enable; null before that and after
	 * dispose, when toString returns null.
	 */
	public SunMoonState sunMoonState;
	
	// debug support
	public float debugSunElevation = Float.NaN;
	// end of debug support
	
	MomentModel myHost;
	private Timer myLiveTimer;
	/**
	 * Tick period of the live timer in milliseconds: 60 * 1000 = 60,000, one recomputation per
	 * minute.
	 */
	private static long PLANETS_UPDATE_DELAY = 60 * 1000; // 1 minute
	private SunMoonStateComputer mySunMoonStateComputer;
	private boolean myIsValid = false;
	private boolean myIsEnabled = false;

	//========================================================
	//	public part
	//========================================================
	public MomentAstro(MomentModel host) {
		myHost = host;
	}

	public void dispose() {
		setEnabled(false);
		if(myLiveTimer != null) {
			myLiveTimer = null;
			mySunMoonStateComputer = null;
			sunMoonState = null;
		}
	}
	
	public void setEnabled(boolean isEnable) {
		// Skipping repeated calls keeps listeners from being added or removed twice.
		if(myIsEnabled == isEnable) return;
		myIsEnabled = isEnable;
		
		if(!isEnable) {
			myHost.location.onChange.remove(onLocationChange);
			myHost.moment.onChange.remove(onMomentChange);
			myLiveTimer.onTick.remove(onLiveTick);
			myLiveTimer.stop();
		}
		else {
			// The timer and computer are built only on the first enable and reused on later
			// toggles, so sunMoonState keeps the same object.
			if(myLiveTimer == null) {
				myLiveTimer = new Timer(PLANETS_UPDATE_DELAY);
				mySunMoonStateComputer = new SunMoonStateComputer();
				sunMoonState = mySunMoonStateComputer.sunMoonState;
			}
			// Marks the state stale before subscribing so the first apply after enabling
			// recomputes.
			invalidate();
			myLiveTimer.onTick.add(onLiveTick);
			myHost.location.onChange.add(onLocationChange);
			myHost.moment.onChange.add(onMomentChange);
		}
	}
	
	private void updateLiveTimer() {
		myLiveTimer.stop();
		// The timer runs only for a live moment or a null location; for a fixed moment it stays
		// stopped, since the positions would not change.
		if(myHost.moment.isLive() || myHost.location == null) {
			myLiveTimer.start();
		}
	}
	
	public void invalidate() {
		myIsValid = false;
		// The host's delta records that astro data changed, so the host can pick it up on its next
		// apply.
		myHost.requestDelta().astro = true;
	}
	
	public void apply() {
		if(!myIsValid) {
			validate();
			// The flag is set even when validate returned early for missing location info, so
			// nothing is recomputed until the next invalidate.
			myIsValid = true;
		}
	}

	public boolean isNight() {
		apply();
		// A negative sun elevation counts as night; apply first so the value matches the current
		// moment.
		return	sunMoonState.sunPosition.elevation < 0;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		return	sunMoonState == null ?
				null
			:
				b
				.append("sun \n").append(StringUtil.shift(sunMoonState.sunPosition.toString())) 
				.append("\nmoon \n")
					.append(StringUtil.shift(sunMoonState.moonPosition + "" 
							+ "\nphase " + sunMoonState.moonPhase 
							+ "\ngrows " + sunMoonState.moonGrows
							)
					)
				.toString();
	}

	
	//========================================================
	//	private part
	//========================================================
	private EventListener onLocationChange = new EventListener() {
		@Override
        public void onEvent(Event e) {
			invalidate();
		}
	};		

	private EventListener onMomentChange = new EventListener() {
		@Override
        public void onEvent(Event e) {
			invalidate();
		}
	};		

	private EventListener onLiveTick = new EventListener() {
		@Override
        public void onEvent(Event e) {
			// A tick invalidates and then commits at once through the host and the thread's
			// deferrer, because no outside change will trigger an apply.
			invalidate();
			// commit changes
			myHost.apply();
			RsThreadManager.getCurrentDeferrer().apply();
		}
	};		

	private void validate() {
		LocationInfo info = myHost.location.getInfo();
		// Without location info the old state is kept and the live timer is left as it was.
		if(info == null) return;
		
		// recalculate astro state
		Date gmt = myHost.moment.requestGmt();
		mySunMoonStateComputer.setGmt(gmt);
		mySunMoonStateComputer.update(info.getEarthPosition());
		
        // debug support
		if(!Float.isNaN(debugSunElevation)) sunMoonState.sunPosition.elevation = debugSunElevation;
		// end of debug support

        updateLiveTimer();
	}

}
