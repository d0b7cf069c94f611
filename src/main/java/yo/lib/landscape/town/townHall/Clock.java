/*
 * Drives the town hall clock's hour and minute handles from the stage moment and plays its sounds.
 * While the moment is live and the clock is playing, a one-second timer polls local time and
 * forwards it to the handles only when the minute changes. Tapping the clock triggers a sound.
 */
package yo.lib.landscape.town.townHall;

import java.util.ArrayList;
import java.util.Date;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.time.Moment;
import rs.lib.time.Ticker;
import rs.lib.util.Timer;

import yo.lib.sound.town.TownClockSoundController;
import yo.lib.stage.model.YoStageModel;

public class Clock {
	public Clock(YoStageModel model, DisplayObjectContainer container) {
		myTicker = model.ticker;
		myMoment = model.moment;
		myContainer = container;
		// Ticks every 1000 ms, but runs only while live mode is on (see validateLiveMode).
		myLiveTimer = new Timer(1000);
		myMoment.onChange.add(onMomentChange);
		mySoundController = new TownClockSoundController(model.soundManager, model);

		myHandles.add(new ClockHandle(this, ClockHandle.TYPE_HOUR, container.getChildByName("hour_handle")));
		myHandles.add(new ClockHandle(this, ClockHandle.TYPE_MINUTE, container.getChildByName("minute_handle")));
		if (D.debug) {
		}
		myContainer.setInteractive(true);
		myContainer.onMotion.add(onMotion);
		validateLiveMode();
	}

	public void dispose() {
		myContainer.onMotion.remove(onMotion);
		myMoment.onChange.remove(onMomentChange);
		int n = myHandles.size();
		for (int i = 0; i < n; i++) {
			((ClockHandle) myHandles.get(i)).dispose();
		}
		myHandles = null;
		// onLiveSecond is registered only in live mode, so only then is there a listener to
		// remove.
		if (myIsLiveMode) {
			myLiveTimer.onTick.remove(onLiveSecond);
			myLiveTimer.stop();
		}
		myLiveTimer = null;
		mySoundController.dispose();
		mySoundController = null;
	}

	public void update() {
		if (myIsLiveMode) {
			Date time = getMoment().requestLocalTime();
			reflectLiveTime(time);
		}
	}

	final void validateLiveMode() {
		// Live mode needs both a live moment and play. The timer and its listener are switched
		// only when the mode flips, so repeated calls never add onLiveSecond twice.
		boolean isLiveMode = myMoment.isLive() && myIsPlay;
		if (myIsLiveMode != isLiveMode) {
			myIsLiveMode = isLiveMode;
			myLiveTimer.setPlay(isLiveMode);
			if (isLiveMode) {
				myLiveTimer.onTick.add(onLiveSecond);
				// Entering live mode shows the current time at once instead of waiting for the
				// first tick.
				Date date = getMoment().requestLocalTime();
				reflectLiveTime(date);
			}
			else {
				myLiveTimer.onTick.remove(onLiveSecond);
			}
		}
	}

	final void reflectLiveTime(Date date) {
		// Counts whole minutes since the epoch: e.g. 179999 ms gives 2.99, which truncates to 2.
		// As a result, the sixty timer ticks within a minute push the handles only once.
		long currentMinuteCount = (long) (((double) date.getTime()) / 60000);
		if (myLastLiveMinuteCount != currentMinuteCount) {
			myLastLiveMinuteCount = currentMinuteCount;
			int n = myHandles.size();
			for (int i = 0; i < n; i++) {
				((ClockHandle) myHandles.get(i)).liveSecond(date);
			}
		}
	}

	public void setPlay(boolean value) {
		if (myIsPlay != (value)) {
			mySoundController.setPlay(value);
			myIsPlay = (value);
			validateLiveMode();
		}
	}

	public Moment getMoment() {
		return myMoment;
	}

	public Ticker getTicker() {
		return myTicker;
	}

	public TownClockSoundController getSoundController() {
		return mySoundController;
	}

	private EventListener onMomentChange = new EventListener() {

		public void onEvent(Event event) {
			validateLiveMode();
		}
	};

	private EventListener onLiveSecond = new EventListener() {

		public void onEvent(Event event) {
			Date date = getMoment().requestLocalTime();
			reflectLiveTime(date);
		}
	};

	private EventListener onMotion = new EventListener() {

		public void onEvent(Event event) {
			RsMotionEvent e = (RsMotionEvent) event;
			// A release inside the hit area plays a sound: the hour-20 chime in debug, the cuckoo
			// otherwise. Any other motion is marked transparent.
			if (e.isUp() && myContainer.isHit()) {
				if (D.debug) mySoundController.playHour(20);
				else mySoundController.playCuckoo();
			}
			else {
				e.transparent = true;
			}
		}
	};

	private Moment myMoment;
	private boolean myIsLiveMode = false;
	private long myLastLiveMinuteCount;
	private Ticker myTicker;
	private Timer myLiveTimer;
	DisplayObjectContainer myContainer;
	private ArrayList myHandles = new ArrayList();
	TownClockSoundController mySoundController;
	private boolean myIsPlay = false;
}
