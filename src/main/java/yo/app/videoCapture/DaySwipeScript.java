/*
 * Sweeps the app's moment forward through the day in timer-driven steps, then returns it to live
 * time and repeats. doTick runs a three-state loop held in myMode: START moves on to TIME_SCROLL,
 * TIME_SCROLL advances local time on each tick until the hour passes 19, and FINISH restores live
 * time and goes back to START.
 */
package yo.app.videoCapture;

import java.util.Date;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.script.TimerScript;
import rs.lib.time.Moment;

import yo.app.App;
import yo.lib.model.location.moment.MomentModel;

public class DaySwipeScript extends TimerScript {
	private App myApp;
	private static final int START = 0;
	private static final int TIME_SCROLL = 1;
	private static final int FINISH = 2;
	private int myMode;
	private long myStepStartMs;

	public DaySwipeScript(App app) {
		super();
		myApp = app;
		myStepStartMs = System.currentTimeMillis();
	}
	
	@Override
	protected void doStart() {
		D.p("DaySwipeScript.doStart()");
	}

	@Override
	protected void doTick(Event e) {
		long msPassed = (System.currentTimeMillis() - myStepStartMs);
		MomentModel momentModel = myApp.getModel().getMomentModel();
		Moment moment = momentModel.moment;

		if (myMode == START) {
			if (msPassed < 0*1000*D.slowFactor)
				return;
			myMode = TIME_SCROLL;
		}

		if (myMode == TIME_SCROLL) {
			// Converts the timer delay into model minutes at two model hours per second of delay,
			// divided by D.slowFactor: a 40 ms delay with factor 1 gives 4.8, truncated to 4
			// minutes.
			long diffMinutes = (long)(myTimer.getDelay()*2f/1000f*60f/D.slowFactor);
			Date date = moment.createLocalTime();
			// Seconds past 59 rely on Date normalizing the overflow into minutes and hours.
			date.setSeconds((int)(date.getSeconds()+diffMinutes*60));
			moment.setLocalTime(date);
			moment.apply();
			momentModel.invalidateAll();
			momentModel.apply();

			if (date.getHours() > 19) {
				myMode = FINISH;
				myStepStartMs = System.currentTimeMillis();
			}
		}
		else if (myMode == FINISH) {
			if (msPassed < 0*1000*D.slowFactor)
				return;
			myMode = START;
			myStepStartMs = System.currentTimeMillis();
			moment.goLive();
			moment.apply();
			momentModel.invalidateAll();
			momentModel.apply();
			return;

		}
	}

}
