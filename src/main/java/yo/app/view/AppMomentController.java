/*
 * Moves the model's moment to a new local time, either instantly or through a 350 ms animation of
 * its localTimeMs property, and decides when to return to live time instead. A time earlier than
 * the current time in the moment's zone is treated as live, both on instant sets and when an
 * animation ends.
 */
package yo.app.view;

import rs.lib.animator.Animator;
import rs.lib.animator.AnimatorListenerAdapter;
import rs.lib.animator.ObjectAnimator;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsAndroidUtil;

import yo.app.App;

public class AppMomentController {
	private ObjectAnimator myLocalTimeMsAnimator;
	/**
	 * Set by goLive so the short-gap path and the animation-end listener call goLive instead of
	 * keeping the fixed target time.
	 */
	boolean myIsLiveTarget = false;
	App myApp;
	
	private Animator.AnimatorListener localTimeMsAnimatorListener = new AnimatorListenerAdapter() {
		public void onAnimationEnd(rs.lib.animator.Animator animation) {
			Moment moment = myApp.getModel().getMomentModel().moment;
			long now = TimeUtil.createLocalTime(moment.getTimeZone()).getTime();
			if (myIsLiveTarget || moment.getLocalTimeMs() < now) {
				moment.goLive();
			}
			
			myIsLiveTarget = false;
			
		};
	};

	public AppMomentController(App app) {
		myApp = app;
		myLocalTimeMsAnimator = ObjectAnimator.ofFloat(myApp.getModel().getMomentModel().moment, "localTimeMs");
		myLocalTimeMsAnimator.setInterpolator(RsAndroidUtil.createDefaultInterpolator(app.getContext()));
		myLocalTimeMsAnimator.addListener(localTimeMsAnimatorListener);
	}
	
	public void dispose() {
		myLocalTimeMsAnimator.cancel();
		myLocalTimeMsAnimator.removeListener(localTimeMsAnimatorListener);
	}
	
	public void setInstantMoment(Moment m) {
		if (m.isLive()) {
			myApp.getModel().getMomentModel().moment.goLive();
		}
		else {
			setInstantLocalTimeMs(m.getLocalTimeMs());
		}
	}
	
	public void setTargetMoment(Moment m) {
		setTargetLocalTimeMs(m.getLocalTimeMs());
	}
	
	public void setInstantLocalTimeMs(long ms) {
		myLocalTimeMsAnimator.cancel();
		Moment moment = myApp.getModel().getMomentModel().moment;
		long now = TimeUtil.createLocalTime(moment.getTimeZone()).getTime();
		if (ms < now) {
			moment.goLive();
		}
		else {
			moment.setLocalTimeMs(ms);
		}
	}

	public void goLive() {
		Moment moment = myApp.getModel().getMomentModel().moment;
		if (!moment.isLive()) {
			myIsLiveTarget = true;
			setTargetLocalTimeMs(TimeUtil.createLocalTime(moment.getTimeZone()).getTime());
		}
	}
	
	public void setTargetLocalTimeMs(long ms) {
		if (myLocalTimeMsAnimator.isRunning()) {
			myLocalTimeMsAnimator.cancel();
		}
		
		Moment moment = myApp.getModel().getMomentModel().moment;
		// Integer division truncates toward zero, so a gap of 59 minutes gives 0 and jumps
		// instantly, while 90 minutes gives 1 and animates.
		long hours = (ms - moment.getLocalTimeMs()) / TimeUtil.MS_IN_HOUR;
		
		if (Math.abs(hours) < 1) {
			if (!myIsLiveTarget) {
				// too small change, avoid to use animation
				setInstantLocalTimeMs(ms);
			}
			else {
				myIsLiveTarget = false;
				moment.goLive();
			}
		}
		else {
			// Avoid too long animation, don't animate more than 12 hours
			long maxH = 12;
			if (Math.abs(hours) > maxH) {
				// Jumps to 12 hours short of the target and animates only the rest: from 08:00 to
				// 23:00, hours is 15, so the moment jumps to 11:00 and then animates to 23:00.
				setInstantLocalTimeMs(ms - (hours < 0 ? -maxH : maxH) * TimeUtil.MS_IN_HOUR);
			}
			
			myLocalTimeMsAnimator.setLongValues(ms);
			myLocalTimeMsAnimator.setDuration(350);
			myLocalTimeMsAnimator.start();
		}
	}
	
}
