/*
 * Brings a horse to a standing idle pose. When needed it first runs a stop and a head move in
 * sequence, then marks the horse idle. When delay is set, a timer with that delay later clears the
 * idle flag and finishes the script. Otherwise the script does not finish itself. The timer
 * follows the script's play state and is released in doFinish.
 */
package yo.lib.animals.horse.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.script.Script.Callback;
import rs.lib.script.SequenceScript;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseStandIdleScript extends HorseScript {
	private Timer myTimer;
	private Callback onSubScriptFinish = new Callback () {
		public void onEvent (Script script) {
			startIdle();
		}
	};
	private EventListener tickIdle = new EventListener() {
		public void onEvent (Event event) {
			Horse horse = getHorse();
			horse.setIdle(false);
			finish();
		}
	};
	public long delay = -1;
	public int headDirection = 0;
	
	public HorseStandIdleScript (Horse actor) {
		super(actor);
	}

	@Override
	protected void doStart() {
		SequenceScript ss = new SequenceScript();
		Horse horse = getHorse();
		if(horse.firstLeg != 0)
			ss.add(new HorseStopScript(horse));
		
		// headDirection 0 leaves the head alone. Otherwise 4 is compared with headDown, so a head
		// script runs only when the requested pose differs from the current one.
		if(headDirection != 0 && horse.headDown != (headDirection == 4)) {
			HorseHeadScript headScript = new HorseHeadScript(horse);
			headScript.direction = headDirection;
			ss.add(headScript);
		}
		
		// An empty sequence is skipped, so idle starts at once instead of waiting for the
		// sub-script callback.
		if(ss.getLength() != 0) {
			runSubScript(ss, onSubScriptFinish);
		}
		else {
			startIdle();
		}
	}
	
	final void startIdle () {
		Horse horse = getHorse();
		horse.setIdle(true);
		if(delay != -1) {
			myTimer = new Timer(delay, 1);
			myTimer.onTick.add(tickIdle);
			validateTimer();
		}
	}

	@Override
	protected void doPlay(boolean value) {
		validateTimer();
	}

	private void validateTimer () {
		// This is called both on play changes and right after the timer is created, so a paused
		// script starts with a paused timer.
		if (myTimer != null) myTimer.setPlay(myIsPlay);
	}

	@Override
	protected void doFinish() {
		if (myTimer != null) {
			myTimer.stop();
			myTimer.onTick.remove(tickIdle);
			myTimer = null;
		}
	}



}
