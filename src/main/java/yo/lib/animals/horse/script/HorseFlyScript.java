/*
 * Moves a horse under a simple gravity model, with wing flaps pushing it up, until it reaches the
 * ground line. doStart first stops the walk and sets the head if needed; fly then registers a 30
 * fps timer tick and a control-point listener. Each tick moves the horse and may request a stop,
 * and a flap requests a run; both requests are applied in controlPoint. Reaching the ground
 * finishes the script.
 */
package yo.lib.animals.horse.script;

import rs.lib.display.TrackScript;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseFlyScript extends HorseScript {
	private static final float GRAVITY_A = 9.8f;
	private Script.Callback onSubScriptFinish = new HorseFlyRestart(this);
	private EventListener onControlPoint = new HorseFlyControlPointListener(this);
	private EventListener tick = new HorseFlyTickListener(this);
	private Script.Callback onStopTrackFinish = new HorseFlyStopFinish(this);
	
	// 0 keeps the head as it is, 4 lowers it
	public int headDirection = 0;
	/**
	 * Vertical speed in m/s, where negative is upward because larger Y is lower; it starts at -2,
	 * so the horse first rises.
	 */
	float myYSpeed = -2f;
	/**
	 * Wall-clock time of the previous tick in ms, reset on start and on resume so a pause does not
	 * count as one large step.
	 */
	long myLastTimer;
	/**
	 * The tick clamps the horse to this Y and finishes the script once it passes it.
	 */
	float myGroundY = 0f;
	boolean myStopRequest = false;
	private boolean myRunRequest = false;
	private boolean myFly = false;
	boolean myRun = false;
	/**
	 * Fires about every 33 ms, from the integer 1000/30.
	 */
	private Timer myTimer = new Timer(1000/30);
	
	public HorseFlyScript(Horse horse) {
		super(horse);
	}

	@Override
	protected void doStart() {
		SequenceScript seq = new SequenceScript();

		// A nonzero firstLeg means a walk stance, so the walk is stopped first.
		if (getHorse().firstLeg != 0) {
			seq.add(new HorseStopScript(getHorse()));
		}
		
		// A head script is added only when a direction is asked for and differs from the current
		// head position.
		if (headDirection != 0 && getHorse().headDown != (headDirection == 4)) {
			HorseHeadScript hs = new HorseHeadScript(getHorse());
			hs.direction = headDirection;
			seq.add(hs);
		}
		
		if (seq.getLength() != 0) {
			runSubScript(seq, onSubScriptFinish);
		} else {
			fly();
		}
	}

	/**
	 * Called directly or through the restart callback; it syncs the timer with the play state and
	 * starts the run cycle.
	 */
	final void fly() {
		myTimer.onTick.add(tick);
		validateTimer();
		myLastTimer = System.currentTimeMillis();
		getHorse().onControlPoint.add(onControlPoint);
		myFly = true;
		run();
	}
	
	
	@Override
	protected void doFinish() {
		getHorse().onControlPoint.remove(onControlPoint);
		myTimer.onTick.remove(tick);
		myTimer.stop();
		myTimer = null;
	}

	/**
	 * On resume, resets the time base so the paused interval is not counted.
	 */
	@Override
	protected void doPlay(boolean isPlay) {
		if (isPlay) {
			myLastTimer = System.currentTimeMillis();
		}
		validateTimer();		
	}

	/**
	 * When both requests are pending, the stop is applied before the run.
	 */
	final void controlPoint() {
		if (myStopRequest) {
			myStopRequest = false;
			stop();
		}
		if (myRunRequest) {
			myRunRequest = false;
			run();
		}
	}
	
	private void validateTimer() {
		myTimer.setPlay(myIsPlay);
	}

	public void setGroundY(float groundY) {
		myGroundY = groundY;
		
	}

	/**
	 * A flap sets the speed to 5 m/s upward. If the horse is not running, it queues a run, which
	 * is applied at once when the actor is idle and otherwise at the next control point.
	 */
	public void wingsFlap() {
		if (myFly) {
			myYSpeed = -5f;
			if (!myRun) {
				myRunRequest = true;
				if (myActor.isIdle()) {
					controlPoint();
				}
			}
		}
	}

	/**
	 * Plays the start clip, then endless steps (count -1) at 100 fps; myRun keeps this from being
	 * queued twice.
	 */
	private void run() {
		if (!myRun) {
			SequenceScript s = new SequenceScript();
			s.add(new HorseStartScript(getHorse()));
			HorseStepScript stepScript = new HorseStepScript(getHorse());
			stepScript.setFps(100);
			stepScript.setStepCount(-1);
			s.add(stepScript);
			myRun = true;
			runSubScript(s);
		}
	}

	/**
	 * Plays the stop track chosen from the horse's stance, then idles; the track's callback resets
	 * firstLeg only if the track completed.
	 */
	private void stop() {
		if (myRun) {
			SequenceScript seq = new SequenceScript();
			TrackScript trackScript = getHorse().createStopTrackScript();
			trackScript.onFinishCallback = onStopTrackFinish;
			seq.add(trackScript);
			seq.add(new HorseStandIdleScript(getHorse()));
			myRun = false;
			runSubScript(seq);
		}
	}
}
