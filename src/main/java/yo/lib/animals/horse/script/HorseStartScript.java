/*
 * Plays the start-walking animation for a standing horse while a 33 ms timer slides it along x. It
 * finishes at once if the horse already has a leading leg. Completion comes from the track
 * script's finish callback. doFinish stops the timer and cancels the track. Unless the script was
 * cancelled, it also records the leading leg in firstLeg and calls controlPoint.
 */
package yo.lib.animals.horse.script;

import rs.lib.D;
import rs.lib.display.MovieClipPlayer;
import rs.lib.display.TrackScript;
import rs.lib.display.TrackStack;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.script.Script.Callback;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseStartScript extends HorseScript {
	private Timer myTimer;
	private TrackScript myTrackScript;
	private EventListener tick = new EventListener() {
		public void onEvent (Event event) {
			Horse horse = getHorse();
			float x = horse.getX();
			x += myDx;
			horse.setX(x);
		}		
	};
	private Callback onTrackScriptFinish = new Callback () {
		public void onEvent (Script script) {
			// This guard stops a track that ends after the script has already finished from
			// finishing it a second time.
			if(myIsRunning) finish();
		}
	};
	float myDx = 1;
	private int myFirstLeg = 1;

	public HorseStartScript (Horse actor) {
		super(actor);
	}

	@Override
	protected void doStart() {
	
		if(getHorse().firstLeg != 0) {
			finish();
			return;
		}
		
		// Direction 1 moves toward smaller x, so the base offset is negated before it is scaled by
		// bodyScale.
		float distance = getHorse().getDirection() == 1 ? -10 : 10;
		float dx = getHorse().bodyScale * distance;
		
		String trackName;
		// myFirstLeg is only ever 1 in this class, so a left-leg track is chosen; head-down picks
		// the variant for the lowered head.
		if(getHorse().headDown) {
			trackName = myFirstLeg == 1 ? "start_walk_head_down_left" : "start_walk_head_down_right";
		}
		else {
			trackName = myFirstLeg == 1 ? "start_walk_left" : "start_walk_right";
		}
		TrackStack ts = getHorse().getTrackStack();
		MovieClipPlayer track = ts.selectTrackByName(trackName);
		
		myTrackScript = new TrackScript(track);
		myTrackScript.onFinishCallback = onTrackScriptFinish;
		myTrackScript.setPlay(isPlay());
		myTrackScript.start();
		
		
		myTimer = new Timer(33);
		// This is the per-tick step: dx divided by the 33 ms delay and by D.slowFactor. For
		// example, dx 10 with slowFactor 1 gives about 0.303 per tick.
		myDx = dx / myTimer.getDelay() / D.slowFactor;
		myTimer.onTick.add(tick);
		validateTimer();
		
	}

	@Override
	protected void doPlay(boolean value) {
		if(myTrackScript != null) {
			myTrackScript.setPlay(value);
			validateTimer();
		}
	}

	private void validateTimer () {
		myTimer.setPlay(myIsPlay);
	}

	@Override
	protected void doFinish() {
		
		if(myTimer != null) {
			myTimer.stop();
			myTimer.onTick.remove(tick);
			myTimer = null;
		}
		
		if(myTrackScript != null) myTrackScript.cancel();
		
		// A cancelled start leaves firstLeg unchanged.
		if(!isCancelled()) {
			getHorse().firstLeg = myFirstLeg;
			getHorse().controlPoint();
		}
	}


}
