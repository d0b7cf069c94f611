/*
 * Drives one interactive horse that enters, grazes and leaves a walking area, reporting each exit
 * to its host. Start builds the sound controller, hit area and two one-shot timers. Attach adds
 * the horse to the content object and arms the exit timer, whose tick makes the horse walk out. On
 * every control point, a listener compares the horse's screen x with the area borders, turning it
 * at closed sides and calling the host at open ones. Taps play a sound and count presses within a
 * five-second window, and a third quick press starts a flight that suspends the exit timer until
 * the flight completes.
 */
package yo.lib.stage.landscape.parts.horse;

import rs.lib.D;
import rs.lib.RsDirection;
import rs.lib.display.TargetAndAnchor;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.MovieClip;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.RsMotionEvent;
import rs.lib.pixi.Stage;
import rs.lib.script.Script;
import rs.lib.script.SequenceScript;
import rs.lib.sound.RsPanProvider;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.animals.horse.Horse;
import yo.lib.animals.horse.script.HorseBrowseScriptAlpha;
import yo.lib.animals.horse.script.HorseFlyScript;
import yo.lib.animals.horse.script.HorseHeadScript;
import yo.lib.animals.horse.script.HorseStandIdleScript;
import yo.lib.animals.horse.script.HorseTurnScript;
import yo.lib.animals.horse.script.HorseWalkScript;
import yo.lib.sound.HorseSoundController;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class WalkingHorsePart extends LandscapePart {
	
	/**
	 * Only read in walkIn together with D.debug, where it forces a longer rightward walk-in from
	 * the left entrance.
	 */
	public static Boolean DEBUG_WALK_IN = false;
	
	private Timer myExitTimer;
	
	/**
	 * Non-null while a flight runs; it blocks turns and exits in the control-point handler and
	 * routes further taps to wingsFlap.
	 */
	HorseFlyScript myFlyScript;
	
	private HorseSoundController mySoundController;
	
	/**
	 * One-shot five-second timer restarted on every tap; its tick clears myPressCount, so presses
	 * more than five seconds apart never add up to a flight.
	 */
	private Timer myResetPressCountTimer;
	private EventListener onMotion = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			RsMotionEvent e = (RsMotionEvent)event;
			if(e.isUp()) onTouch(e);
		}
	};
	private float myStartFlyY;
	
	private Script.Callback onStandIdleFinish = new Script.Callback() {
		
		@Override
		public void onEvent(Script script) {
			if(script.isComplete()) browse();
		}
	};
	
	private Script.Callback onFlyScriptFinish  = new Script.Callback() {
		
		@Override
		public void onEvent(Script script) {
			// Only a completed flight resets state: the press count returns to zero, the horse
			// browses again and the exit timer, stopped when the flight began, is armed again.
			if(script.isComplete()) {
				myFlyScript = null;
				myPressCount = 0;
				browse();
				scheduleExit();
			}
		}
	};
	
	private EventListener tickExit = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			walkOut();
		}
	};
	
	private EventListener tickResetPressCount = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			myPressCount = 0;
		}
	};
	
	
	private EventListener onHorseControlPoint = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			// No border checks while flying or turning, so the horse is not turned again or sent
			// away while one of those scripts still runs.
			if(myFlyScript != null || myTurnScript != null) return;
			
			// Both widths are 50 body units; bw is halved for exits, while hw is used whole for
			// turns.
			float bw = myHorse.bodyScale * 50f;
			float hw = myHorse.bodyScale * 50;
			if(myHorse.getDirection() == 1) {
				if(myArea.leftEntrance) {
					// Direction 1 moves left. With leftBorder 0, bodyScale 1 and vector scale 2,
					// exit fires once screen x is at or below (0 - 25) * 2 = -50, half a body past
					// the border.
					if(myHorse.getScreenX() <= (myArea.leftBorder - (bw / 2)) * getVectorScale()) {
						exit();
					}
				}
				else {
					// With no left entrance the horse turns once screen x minus 50 body units
					// crosses the scaled border, e.g. below 50 when the border is 0 and both
					// scales are 1.
					if(myHorse.getScreenX() - hw < myArea.leftBorder * getVectorScale()) {
						turn();
					}					
				}
				// moving left
			}
			else {
				// moving right
				if(myArea.rightEntrance) {
					// Mirror of the left-side tests for rightward movement: exit half a body
					// beyond the right border, or turn when x plus hw passes it.
					if(myHorse.getScreenX() >= (myArea.rightBorder + (bw / 2)) * getVectorScale()) {
						exit();
					}
				}
				else {
					if(hw + myHorse.getScreenX() > myArea.rightBorder * getVectorScale()) {
						turn();
					}
					
				}
			}
			
		}
		
	};
	
	/**
	 * Non-null while a turn runs; cleared by onTurnFinish only when the turn completes.
	 */
	HorseTurnScript myTurnScript;
	
	/**
	 * Distance handed to findColorTransform for the horse's tint; it does not affect the horse's
	 * size.
	 */
	public float distance = 1000;
	private String myName;
	private int myColor = 0xffffff;
	private float myDistanceScale = 1;
	int myPressCount = 0;
	
	Horse myHorse;
	private WalkingHorsesPart myHost;
	HorseWalkingArea myArea;
	
	public WalkingHorsePart(WalkingHorsesPart host, HorseWalkingArea area, int role, MovieClip[] movieClipNodes) {
		this(host, area, role, movieClipNodes, null, null);
	}
	
	public WalkingHorsePart(WalkingHorsesPart host, HorseWalkingArea area, int role, MovieClip[] movieClipNodes, String name) {
		this(host, area, role, movieClipNodes, name, null);
	}

	/**
	 * Both shorter constructors land here with null names; the horse node exists from
	 * construction, while the sound controller and timers wait for doStart.
	 */
	public WalkingHorsePart(WalkingHorsesPart host, HorseWalkingArea area, int role, MovieClip[] movieClipNodes, String partName, String horseName) {
		super(partName, horseName);
		myHost = host;
		myArea = area;
		
		myHorse = new Horse(role, movieClipNodes);
		myHorse.name = "horse";
	}

	@Override
	protected void doStart() {
		mySoundController = new HorseSoundController(getSoundManager(), myHorse.getRole());
		// Maps screen x to a stereo pan from -1 at the left edge to 1 at the right; x = width / 4
		// gives 0.25 * 2 - 1 = -0.5.
		mySoundController.providePan = new RsPanProvider() {
			
			@Override
			public float run() {
				return ((float)myHorse.getScreenX() / (float)getLandscape().getWidth()) * 2 - 1;
			}
		};
		// Display scale combines distance and vector scale, so setDistanceScale must come before
		// start; bodyScale stays at the vector scale and sizes the hit box and every border
		// margin.
		myHorse.setScale(myDistanceScale * getVectorScale());
		myHorse.bodyScale = getVectorScale();
		// set up horse hit area
		float w = myHorse.bodyScale * 50;
		float h = myHorse.bodyScale * 50;
		// A 50 by 50 body-unit square centred on the horse's origin; with vector scale 2 that is
		// (-50, -50, 100, 100).
		myHorse.hitArea = new Rectangle(-w / 2, -h / 2, w, h);
		// The 1000 ms delay is replaced by scheduleExit before each start.
		myExitTimer = new Timer(1000, 1);
		myExitTimer.onTick.add(tickExit);
		
		myResetPressCountTimer = new Timer(5000, 1);
		myResetPressCountTimer.onTick.add(tickResetPressCount);
		myHorse.onMotion.add(onMotion);
		myHorse.setInteractive(true);
	}
	
	@Override
	protected void doDispose() {
		myHorse.dispose();
		mySoundController.dispose();
		
		myHorse.onMotion.remove(onMotion);
		
		myExitTimer.onTick.remove(tickExit);
		myResetPressCountTimer.onTick.remove(tickResetPressCount);
	}
	
	@Override
	protected void doAttach() {
		// addHorse does nothing if the horse already has a parent, so a repeated attach does not
		// register the control-point listener twice.
		addHorse();
		myHorse.setPlay(isPlay());
		mySoundController.setPlay(isPlay());
		mySoundController.start();
		scheduleExit();
	}

	@Override
	protected void doDetach() {
		// Stopping the timer first keeps a pending tick from starting walkOut on a horse that is
		// being removed.
		myExitTimer.stop();
		removeHorse();
	}

	@Override
	protected void doPlay(boolean value) {
		myHorse.setPlay(value);
		mySoundController.setPlay(value);
		// Pausing stops the exit countdown; resuming restarts it with a fresh random delay, but
		// not during a flight, where onFlyScriptFinish re-arms it.
		if(!value) {
			myExitTimer.stop();
		}
		else if(haveHorse() && myFlyScript == null) {
			scheduleExit();
		}
	}

	final void onTouch(RsMotionEvent event) {
		// find sound to start
		String sound = null;
		// Role 0 neighs with probability 0.05 and otherwise snorts; role 1 moos; other roles leave
		// sound null.
		if(myHorse.getRole() == 0) {
			if(Math.random() < 0.05) sound = RandomUtil.arrayValue(HorseSoundController.NEIGH);
			else sound = RandomUtil.arrayValue(HorseSoundController.SNORT);
		}
		else if(myHorse.getRole() == 1) {
			sound = RandomUtil.arrayValue(HorseSoundController.MOO);
		}
		
		mySoundController.startSound(sound);
		
		// count presses
		myResetPressCountTimer.reset();
		myResetPressCountTimer.start();
		myPressCount++;
		// Tap 1 holds the horse in a standing idle for 8000 ms before it browses, tap 2 adds
		// nothing, and tap 3 or later, or any tap during a flight, goes to onPressFly.
		if(myPressCount <= 2 && myFlyScript == null) {
			if(myPressCount == 1) {
				HorseStandIdleScript script = new HorseStandIdleScript(myHorse);
				script.headDirection = 3;
				script.delay = 8000;
				script.onFinishCallback = onStandIdleFinish;
				myHorse.runScriptSmooth(script);
			}
		}
		else {
			onPressFly();
		}
	}

	private void onPressFly() {
		// A tap during flight only flaps the wings; a new flight stops the exit timer so the horse
		// is not sent out while airborne.
		if(myFlyScript != null) {
			myFlyScript.wingsFlap();
		}
		else {
			myFlyScript = new HorseFlyScript(myHorse);
			myFlyScript.headDirection = 3;
			myStartFlyY = myHorse.getY();
			myFlyScript.setGroundY(myHorse.getY());
			myFlyScript.onFinishCallback = onFlyScriptFinish;
			myHorse.runScriptSmooth(myFlyScript);
			myExitTimer.stop();
		}
	}

	private void addHorse() {
		if(!haveHorse()) {
			// A horse that its owner named keeps its name and color.
			if(myName == null) {
				myName = "Millie";
				int color = 0xffffff;
				if(stageModel.momentModel.day.isWeekend()) {
					myName = "Billy";
					color = 0xbf9260;
				}
				myColor = color;
			}
			// The default target is the content object with the anchor left unset; subclasses may
			// override the placement.
			doRandomizeTargetAndAnchor().add(myHorse);
			myHorse.onControlPoint.add(onHorseControlPoint);
			// Re-tints on each add, since myColor may have just been chosen above.
			updateLight();
		}
	}
	
	protected TargetAndAnchor doRandomizeTargetAndAnchor(){
		TargetAndAnchor result = new TargetAndAnchor();
		result.target = getContentDob();
		return result;
	}
	
	private void removeHorse() {
		if(haveHorse()) {
			myHorse.onControlPoint.remove(onHorseControlPoint);
			getContentDob().removeChild(myHorse);
		}
	}
	
	private boolean haveHorse() {
		// The horse counts as present exactly when it has a display parent.
		return myHorse.parent != null;
	}

	/**
	 * Sets a random horse position and direction but does not run any animation script.
	 */
	public void randomizePositionDirection() {
		if(myHorse != null) {
			// Leftward horses (1) are placed in the right half and rightward ones (2) in the left
			// half; with borders 0 and 500 a leftward horse gets x between 250 and 500 before
			// scaling.
			boolean dir = Math.random() < 0.5;
			myHorse.setDirection(dir ? 1 : 2);
			myHorse.headDown = true;
			float x;
			if(dir) {
				x = RandomUtil.range2(myArea.leftBorder + (myArea.rightBorder - myArea.leftBorder) / 2, myArea.rightBorder);
			}
			else {
				x = RandomUtil.range2(myArea.leftBorder, myArea.leftBorder + (myArea.rightBorder - myArea.leftBorder) / 2);
			}
			myHorse.setX(x * getVectorScale());
		}
	}
	
	final void turn() {
		// Cancelling first makes a new turn replace any running one.
		if(myTurnScript != null) myTurnScript.cancel();
		myTurnScript = new HorseTurnScript(myHorse);
		myTurnScript.onFinishCallback = onTurnFinish;
		myHorse.runScriptSmooth(myTurnScript);
	}

	private Script.Callback onTurnFinish = new Script.Callback() {
		@Override
		public void onEvent(Script script) {
			if (script.isComplete()) {
				myTurnScript = null;
				browse();
			}
		}
	};

	final void exit() {
		// The host decides what happens to an exited horse; this part does not detach itself.
		myHost.onExit(this);
	}
	
	final void scheduleExit() {
		// rangeInt yields a whole number of minutes; 12 gives 720 s, set as 720000 ms.
		float delay = RandomUtil.rangeInt(10, 15) * 60f;
		myExitTimer.setDelay((long)(delay * 1000f));
		myExitTimer.reset();
		myExitTimer.start();
	}
	
	void walkIn() {
		int dir;
		// Without a left entrance dir is 1 (leftward from the right border); with both, it is the
		// opposite of a random entrance; with only the left, it is 2 (rightward).
		if(!myArea.leftEntrance) {
			dir = 1;
		}
		else if(myArea.rightEntrance) {
			dir = RsDirection.getOpposite(randomizeEntrance());
		}
		else {
			dir = 2;
		}

		// Guards a zero direction; randomizeEntrance yields 0 only when the area has no entrance.
		if(dir == 0) {
			D.severe("WalkingHorsePart.walkIn(), no entrance");
			return;
		}
		
		float startX;
		float endX;
		float dx = 100;
		
		
		
		// Debug only: a 500-unit rightward walk-in from the left.
		if(D.debug && DEBUG_WALK_IN && myArea.leftEntrance) {
			dx = 500;
			dir = 2;
		}
		myHorse.setDirection(dir);
		// Start lies half a body outside the border and the walk stops dx inside it; from the left
		// with border 0 and bodyScale 1 that is -25 to 100 before scaling.
		if(dir == 2) {
			startX = myArea.leftBorder - (myHorse.bodyScale * 50 / 2);
			endX = myArea.leftBorder + dx;
		}
		else {
			startX = myArea.rightBorder + (myHorse.bodyScale * 50 / 2);
			endX = myArea.rightBorder - dx;
		}
		
		myHorse.setScreenX(startX * getVectorScale());
		myHorse.headDown = false;
		
		// Walking then browsing run as one sequence, and the exit timer is armed for the stay.
		SequenceScript script = new SequenceScript();
		HorseWalkScript walkScript = new HorseWalkScript(myHorse);
		walkScript.setTargetScreenX(endX * getVectorScale());
		script.add(walkScript);
		HorseBrowseScriptAlpha browseScript = new HorseBrowseScriptAlpha(myHorse);
		script.add(browseScript);
		myHorse.runScript(script);
		
		scheduleExit();
	}
	
	public void walkOut() {
		// Entrance 1 means leaving by the left border, 2 by the right; 0 means no entrance and the
		// horse stays.
		int entrance = randomizeEntrance();
		if(entrance == 0) {
			D.severe("WalkingHorsePart.walkOut(), no entrance");
			return;
		}
		
		
		SequenceScript script = new SequenceScript();

		HorseHeadScript headScript = new HorseHeadScript(myHorse);
		headScript.direction = 4;
		script.add(headScript);
		
		// The target lies one unit beyond the half-body margin, so the walk ends past the exit
		// threshold the control-point handler tests and exit() is reached.
		float targetX = (entrance == 1) ? myArea.leftBorder - myHorse.bodyScale * 50 / 2 - 1 : myArea.rightBorder + myHorse.bodyScale * 50 / 2 + 1;
		
		HorseWalkScript walkScript = new HorseWalkScript(myHorse);
		walkScript.setTargetX(targetX * getVectorScale());
		script.add(walkScript);
		
		myHorse.runScriptSmooth(walkScript);
	}
	
	public void browse() {
		HorseBrowseScriptAlpha script = new HorseBrowseScriptAlpha(myHorse);
		myHorse.runScriptSmooth(script);
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		// A day change re-runs both life and light; a light-only change just re-tints.
		if(delta.all || delta.day) update();
		else if(delta.light) {
			updateLight();
		}
	}
	private void update() {
		updateLife();
		updateLight();
	}
	
	private void updateLife() {
		if(needSendAway()) {
			if(haveHorse()) walkOut();
		}
	}

	private void updateLight() {
		// Fills the vector held by the stage's thread instance instead of allocating one per
		// update, tinting by myColor at this part's distance.
		float[] ctf = Stage.getThreadInstance().v;
		stageModel.findColorTransform(ctf, distance, "ground", myColor);
		myHorse.setColorTransform(ctf);
	}

	private boolean needSendAway() {
		return  false;
	}


	/**
	 * Returns 1 for the left entrance, 2 for the right, a coin flip when both are open, and 0 when
	 * neither is.
	 */
	private int randomizeEntrance() {
		if(myArea.leftEntrance && myArea.rightEntrance) return Math.random() < 0.5 ? 1 : 2;
		if(myArea.leftEntrance) return 1;
		if(myArea.rightEntrance) return 2;
		return 0;
	}

	public Horse getHorse() {
		return myHorse;
	}

	/**
	 * Read only in doStart, so a later call does not rescale the current horse.
	 */
	public void setDistanceScale(float value) {
		myDistanceScale = value;
	}

	/**
	 * A name set before the horse is added stops addHorse from choosing its default name and
	 * colour.
	 */
	public void setName(String name) {
		myName = name;
	}

	public String getName() {
		return myName;
	}

	/**
	 * The new colour shows at the next updateLight, which runs on add and on light or day changes.
	 */
	public void setColor(int color) {
		myColor = color;
	}

	public HorseWalkingArea getArea() {
		return myArea;
	}
}
