/*
 * Plays town clock chimes for a stage model's moment. While the moment is live and playback is on,
 * a one-second timer calls reflectLiveTime, which turns local time into a minute count and chimes
 * on the hour through a ChimesScript, and on the half and quarter hours. Moment changes and
 * setPlay both pass through validateLiveMode to start or stop that timer. Sounds come from a
 * private sound pool whose volume is scaled by volumeFactor.
 */
package yo.lib.sound.town;

import rs.lib.event.EventListener;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.time.Moment;
import rs.lib.time.Ticker;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.lib.stage.model.YoStageModel;

public class TownClockSoundController {

	private Moment myMoment;
	private Ticker myTicker;
	private RsSoundPool myPool;
	private boolean myIsPlay = false;
	private ChimesScript myChimesScript;

	private EventListener onMomentChange = new MomentChangeListener(this);
	private EventListener liveTick = new LiveTickListener(this);
	private Timer myLiveTimer;
	public float volumeFactor = 1;

	public TownClockSoundController(RsSoundManager soundManager, YoStageModel stageModel) {
		myMoment = stageModel.moment;
		myTicker = stageModel.ticker;

		myMoment.onChange.add(onMomentChange);
		
		// create live timer
		myLiveTimer = new Timer(1000);
		
		// create sound pool
		myPool = new RsSoundPool(soundManager);
		
		// myIsPlay starts false, so the timer stays stopped until setPlay(true).
		validateLiveMode();
	}
	

	public void dispose() {
		if(myChimesScript != null) {
			myChimesScript.cancel();
			myChimesScript = null;
		}

		myPool.dispose();
		myPool = null;

		// The listener is attached only while the timer runs, so it is removed only in that case.
		if(myLiveTimer.isRunning()) myLiveTimer.onTick.remove(liveTick);
		myLiveTimer = null;

		myMoment.onChange.remove(onMomentChange);
		myMoment = null;
	}

	final void validateLiveMode() {
		boolean isRunning = myMoment.isLive() && myIsPlay;
		// Acts only when the desired state differs, so the listener is never added twice. On
		// start, reflectLiveTime runs at once to record the current minute.
		if(myLiveTimer.isRunning() != isRunning) {
			myLiveTimer.setPlay(isRunning);
			if(isRunning) {
				myLiveTimer.onTick.add(liveTick);
				reflectLiveTime();
			}
			else {
				myLiveTimer.onTick.remove(liveTick);
			}
		}
	}
	
	/**
	 * -1 marks that no minute has been seen yet, so the first reading is only recorded and does
	 * not chime.
	 */
	private long myLastMinuteCount = -1;

	final void reflectLiveTime() {

		long minuteCount = TimeUtil.getMinuteCount(myMoment.requestLocalTime());
		if(myLastMinuteCount != minuteCount) {
			// Chimes only when exactly one minute has passed since the last reading. A jump, such
			// as the moment being set an hour ahead, just updates the stored minute silently.
			if(myLastMinuteCount != -1 && minuteCount - myLastMinuteCount == 1)
			{
				int minuteOfHour = (int)(minuteCount % 60);
				// For example, minute count 1470 gives minute 1470 % 60 = 30, and 1470 / 60 =
				// 24.5, 24.5 % 24 = 0.5, truncated to hour 0.
				int hourOfDay = (int)((minuteCount / 60.0f) % 24);
				
				if(minuteOfHour % 60 == 0) {
					// new hour
					playHour(hourOfDay);
				}
				else if(minuteOfHour == 30) {
					playHalfHour();
				}
				else if(minuteOfHour == 15 || minuteOfHour == 45) {
					playQuaterHour();
				}

			}
			myLastMinuteCount = minuteCount;
		}
	}

	public void playHour(int hourOfDay) {
		// A sequence still running is cancelled, so only one script drives strikes at a time.
		if(myChimesScript != null) myChimesScript.cancel();
		myChimesScript = new ChimesScript(this);
		
		// Converts the hour to twelve-hour strikes: hours 0 and 12 give 12 strikes, and hour 20
		// gives 8.
		int hour = hourOfDay % 12;
		if(hour == 0) hour = 12;
		
		myChimesScript.strikeCount = hour;
		myChimesScript.melodyName = null;
		// At hours 12 and 20 a 2000 ms melody plays first, and the strikes follow after it ends.
		if(hourOfDay == 12 || hourOfDay == 20) {
			myChimesScript.melodyName = "chimes_melody";
			myChimesScript.melodyMs = 2000;
		}
		myChimesScript.start();
		// The script takes the controller's current play state right after starting.
		myChimesScript.setPlay(myIsPlay);
	}
	
	private void playHalfHour() {
		startSound("chimes_half_hour");
	}

	private void playQuaterHour() {
		startSound("chimes_quarter_hour");
	}

	public void playCuckoo() {
		startSound("cuckoo_chime_1", 1);
	}
	
	public void setPlay(boolean isPlay) {
		// Repeating the same value does nothing; otherwise the live timer, the pool and any chime
		// script are switched together.
		if(myIsPlay == isPlay)return;
		myIsPlay = isPlay;
		validateLiveMode();
		
		myPool.setPlay(isPlay);
		
		if(myChimesScript != null) myChimesScript.setPlay(myIsPlay);
	}
	
	public void startSound(String soundName) {
		startSound(soundName, 1);
	}
	
	public void startSound(String soundName, float volumeFactor) {
		RsSoundPool.Sound sound = myPool.requestSound("yolib/" + soundName);
		sound.loop = 0;
		sound.pan = 0;
		// The volume is half the product of the call's factor and the controller's volumeFactor,
		// clamped to 0..1. For example, factors 1 and 1.5 give 0.75, and factors 3 and 1 give 1.
		sound.volume = Math.min(1, Math.max(0, 0.5f * volumeFactor * this.volumeFactor));
		sound.start();
	}

	public Ticker getTicker() {
		return myTicker;
	}


}
