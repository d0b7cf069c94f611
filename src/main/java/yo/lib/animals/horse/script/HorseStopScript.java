/*
 * Brings a walking horse to a stand by playing the horse's stop track while a 33 ms timer slides
 * it along x. It finishes immediately when firstLeg is already 0. When the track ends the script
 * finishes. Unless the script was cancelled, it then clears firstLeg and calls controlPoint, so
 * later scripts see a standing horse.
 */
package yo.lib.animals.horse.script;

import rs.lib.D;
import rs.lib.display.TrackScript;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.script.Script.Callback;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseStopScript extends HorseScript {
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
			if(myIsRunning) finish();
		}
	};
	float myDx = 1;

	public HorseStopScript (Horse actor) {
		super(actor);
	}

	@Override
	protected void doStart() {
		if(getHorse().firstLeg == 0) {
			finish();
			return;
		}
		
		// The slide distance is 25 by default, 10 for role 1, and 8 whenever the head is down,
		// whatever the role. Direction 1 negates it. Unlike in start and walk, bodyScale is not
		// applied.
		float distance = 25;
		if(getHorse().getRole() == 1) distance = 10;
		if(getHorse().headDown){
			distance = getHorse().getRole() == 1 ? 8 : 8;
		}
		
		float dx = getHorse().getDirection() == 1 ? -distance : distance;
		
		myTrackScript = getHorse().createStopTrackScript();
		myTrackScript.onFinishCallback = onTrackScriptFinish;
		myTrackScript.setPlay(isPlay());
		myTrackScript.start();

		
		myTimer = new Timer(33);
		// For example, distance 25 with a delay of 33 and slowFactor 1 gives about 0.76 units per
		// tick.
		myDx = dx / myTimer.getDelay() / D.slowFactor;;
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
		
		if(myTrackScript != null) {
			myTrackScript.cancel();
			myTrackScript = null;
		}
		
		if(!isCancelled()) {
			getHorse().firstLeg = 0;
			getHorse().controlPoint();
		}
	}


}
