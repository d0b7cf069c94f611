/*
 * Walks the horse, optionally toward a target x. An owned HorseStepScript plays the leg animation
 * while a 33 ms timer moves the horse along x. Before walking it queues a turn plus a start when
 * the requested direction or the target lies behind the horse, or just a start when the horse is
 * standing. After every step the target is checked, and the script finishes once the horse has
 * passed it or when the step script ends. The step count and target must be set before start.
 */
package yo.lib.animals.horse.script;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.script.Script;
import rs.lib.script.Script.Callback;
import rs.lib.script.SequenceScript;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;

public class HorseWalkScript extends HorseScript {
	private Timer myTimer;
	private Callback onSubScriptFinish = new Callback () {
		public void onEvent (Script script) {
			startTrack();
		}
	};
	private Callback handleStep = new Callback () {
		public void onEvent (Script script) {
			checkTargetX();
		}
	};
	private EventListener tick = new EventListener() {
		public void onEvent (Event event) {
			Horse horse = getHorse();

			if(horse.isDisposed())
				throw new RuntimeException("disposed, horse.script=" + horse.getScript());
			
			// With role 1 and the head down, x advances only on frames 15 to 39 and 63 to 89. Role
			// 1 with the head up, and every other role, move on every tick.
			if(horse.getRole() == 1) {
				int frame = myTrackScript.getTrack().getMc().getCurrentFrame();
				// head-down walk moves the horse only on these frames
				if(!(horse.headDown && (frame < 15 || (frame >= 40 && frame <= 62) || frame >= 90) )){
					float x = horse.getX();
					x += myDx;
					horse.setX(x);
				}
			}
			else {
				float x = horse.getX();
				x += myDx;
				horse.setX(x);
			}
		}		
	};
	private Callback onTrackScriptFinish = new Callback () {
		public void onEvent (Script script) {
			if(myIsRunning) finish();
		}
	};
	public int direction = 0;	//parameter
	float myDx = 1;
	private float myTargetX = Float.NaN;
	/**
	 * Field initializers run after super(actor) returns, so getHorse() here sees what the
	 * superclass constructor stored. This one instance is reused whenever the walk script starts.
	 */
	HorseStepScript myTrackScript = new HorseStepScript(getHorse()); 

	public HorseWalkScript (Horse actor) {
		super(actor);
	}
	

	@Override
	protected void doStart() {
		SequenceScript ss = new SequenceScript();
		Horse horse = getHorse();
		// direction 0 keeps the current heading.
		boolean turn = direction != 0 && horse.getDirection() != direction;
		
		// A target behind the horse forces a turn even when direction is 0. For example, facing 2
		// at x 100 with a target of 40 makes the horse turn.
		if(!Float.isNaN(myTargetX)) {
			if((horse.getDirection() == 2 && myTargetX < horse.getX()) || 
					(horse.getDirection() == 1 && myTargetX > horse.getX())) 
				turn = true;
		}
		
		// A turn is always followed by a start; if the horse still has a leading leg, that start
		// finishes at once.
		if(turn) {
			ss.add(new HorseTurnScript(getHorse()));
			ss.add(new HorseStartScript(getHorse()));
		}
		else if (getHorse().firstLeg == 0){
			ss.add(new HorseStartScript(horse));
		}
		
		if(ss.getLength() != 0)
			runSubScript(ss, onSubScriptFinish);
		else
			startTrack();
	}
	
	final void startTrack () {
		
		Horse horse = getHorse();
		
		// The base distance is 22, 15 for role 1 and 4 with the head down. It is negated for
		// direction 1 and scaled by bodyScale. For example, role 0 with bodyScale 0.5 and
		// direction 1 gives -11.
		float distance = 22;
		if(horse.getRole() == 1) distance = 15;
		if(horse.headDown) {
			distance = 4;
		}
		float dx = horse.getDirection() == 1 ? -distance : distance;
		dx *= horse.bodyScale;
		
    	myTrackScript.onFinishCallback = onTrackScriptFinish;
    	myTrackScript.onStep = handleStep;
		myTrackScript.setPlay(isPlay());
		myTrackScript.start();
		
		myTimer = new Timer(33);
		// For example, dx -11 with a delay of 33 and slowFactor 1 gives about -0.33 per tick.
		myDx = dx / myTimer.getDelay() / D.slowFactor;
		myTimer.onTick.add(tick);
		validateTimer();
	}
	
	/**
	 * This runs after each step. A horse facing 1 finishes once it is strictly left of the target,
	 * and any other direction once strictly right. Because x moves every tick but is checked only
	 * at step ends, the stop can overshoot by part of a step.
	 */
	final void checkTargetX () {
		
		if(Float.isNaN(myTargetX)) return;
		Horse horse = getHorse();

		if(horse.getDirection() == 1) {
			if(horse.getX() < myTargetX) {
				finish();
			}
		}
		else {
			if(horse.getX() > myTargetX) {
				finish();
			}
		}
	}

	@Override
	protected void doPlay(boolean value) {
		// Play changes that arrive before the step script starts, such as during the turn
		// sub-sequence, are not forwarded; the timer does not exist yet then.
		if(myTrackScript.isRunning()) {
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
			myTimer.onTick.remove(tick);
			myTimer.stop();
			myTimer = null;
		}
		
		// The step script is cancelled only if still running, since it may already have finished
		// and triggered this finish.
		if(myTrackScript.isRunning()) myTrackScript.cancel();
	}
	
	public void setStepCount (int value) {
		myTrackScript.setStepCount(value);
	}
	
	public void setTargetX (float value) {
		myTargetX = value;
	}
	
	public void setTargetScreenX (float value) {
		// Screen x is converted by dividing it by the actor's z scale. For example, screen x 200
		// at z scale 2 targets x 100.
		setTargetX(value / myActor.getZScale());
	}

}
