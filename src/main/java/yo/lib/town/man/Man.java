/*
 * Places a town pedestrian either on a road (street or avenue) or behind a door, chooses its
 * armature from the road type, and ties its animation time scale to walking speed. Attaching
 * subscribes to stage-model and motion events, sizes a minimum touch hit area and refreshes
 * umbrella and light. Detaching undoes both subscriptions, and setRoadLocation detaches if needed,
 * places the man, then attaches again. Each tick advances the body, eases a grow phase toward big
 * or normal scale, and times out the tap counter. Taps toggle a big request, which only takes
 * effect while no big threat is set.
 */
package yo.lib.town.man;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.actor.Actor2dEvent;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;

import yo.lib.model.weather.model.Precipitation;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.landscape.LandscapeActor;
import yo.lib.town.house.Door;
import yo.lib.town.street.Avenue;
import yo.lib.town.street.DoorwayLocation;
import yo.lib.town.street.RoadLocation;
import yo.lib.town.street.Street;
import yo.lib.town.street.StreetLife;

public class Man extends LandscapeActor {
	public static final String EVENT_EXIT = "exit";
	/**
	 * Shared by all instances so that each man gets a distinct "man-N" name; the constructor
	 * increments it.
	 */
	private static int ourNameCounter = 0;
	private EventListener onStageModelChange;
	private EventListener onMotionSignal;
	private ManBody myBody;
	/**
	 * default false.
	 */
	private boolean myIsAttached;
	private StreetLife myStreetLife;
	private RoadLocation myRoadLocation;
	public float age;
	/**
	 * current animation speed.
	 * animation duration depends on it.
	 * call setSpeed to change it.
	 * default 1.
	 */
	private float mySpeed;
	/**
	 * normal, non-tired, non-depressed, non-accelerated speed.
	 * default 1. 
	 */
	public float preferredSpeed;
	public float identityXSpeed;
	public float identityZSpeed;
	public float identityScale;
	private boolean myIsOutside;
	private boolean myIsUmbrellaSelected;
	/**
	 * Scratch point reused by addBehindDoor for coordinate conversion.
	 */
	private Point myTempPoint;
	/**
	 * Weather from the context, returned by getWeather only when the superclass gives none.
	 */
	private Weather myTestWeather;
	/**
	 * Depth at which tap sounds play at the base volume 0.4; volume scales by
	 * (identityVolumeZ/z)², so at twice this depth it is 0.1. While it stays -1, makeTapSound
	 * throws.
	 */
	public float identityVolumeZ;
	
	public String[] tapSoundNames;
	/**
	 * Taps counted until the reset timer runs out; the third tap with no threat triggers
	 * bigAction.
	 */
	int myTapCounter;
	/**
	 * Milliseconds left before the tap counter resets; -1 means no countdown is running.
	 */
	float myTapCounterResetMs;
	private boolean myIsBig;
	/**
	 * Set by taps or setBigRequest; myIsBigThreat vetoes it, and validateBig combines both into
	 * myIsBig.
	 */
	boolean myIsBigRequest;
	boolean myIsBigThreat;
	/**
	 * 0 means normal scale and 1 means double scale; at the default speed a full change takes 1000
	 * ms.
	 */
	private float myBigPhase;
	private float myBigPhaseSpeed; /* phase change per ms, default 0.001 */
	public Signal onExit;
	public ManLocationRandomiser locationRandomiser;

	//--------------------------------------------------
	//	construction
	//--------------------------------------------------
	
	/**
	 * create actor.
	 */
	public Man (ManContext context) {
		// The body is not created here; setBody must be called before tick, setSpeed, randomize or
		// dispose, all of which dereference it.
		super(null, new DisplayObjectContainer());
		
		onStageModelChange = new StageModelChangeListener(this);
		onMotionSignal = new MotionListener(this);
		myTapCounter = 0;
		myTapCounterResetMs = -1;
		myIsAttached = false;
		age = Float.NaN;
		mySpeed = 1; 	
		preferredSpeed = 1.0f;
		identityXSpeed = 1.0f;
		identityZSpeed = 1.0f;
		identityScale = 1;
		myIsOutside = true;
		myIsUmbrellaSelected = false;
		myTempPoint = new Point();
		identityVolumeZ = -1;  // must be configured after construction
		myIsBig = false;
		myIsBigThreat = false;
		myIsBigRequest = false;
		myBigPhase = 0;
		myBigPhaseSpeed = 0.001f;
		
		setInteractive(true);

		if (context.streetLife != null) {
			myStreetLife = context.streetLife;
			// The street life's projector is used later by addBehindDoor to turn a door's screen Y
			// into z.
			projector = myStreetLife.projector;
			setLandscape(myStreetLife.landscape);
		}
		// Applied second, so a context landscape overrides the one from the street life.
		if (context.landscape != null) {
			setLandscape(context.landscape);
		}
		if (context.weather != null) {
			myTestWeather = context.weather;
		}
		
		name = "man-" + ourNameCounter;
		
		ourNameCounter++;
		
		setZOrderUpdateEnabled(true);
		
		onExit = new Signal();
				
		// These overwrite the 1.0 defaults above; with a vector scale of 2, x speed becomes 0.056
		// and z speed 0.028.
		identityXSpeed = 0.028f;
		identityZSpeed = 0.014f;
		
		if (myLandscape != null) {
			identityXSpeed *= myLandscape.getVectorScale();
			identityZSpeed *= myLandscape.getVectorScale();
		}
		
		locationRandomiser = new ManLocationRandomiser(this);
		
		if (myStreetLife != null) {
			myStreetLife.addMan(this);
		}		
	}

	
	@Override
	protected void doDispose() {
		// Detaching first removes the stage-model and motion listeners before the road and body
		// are released.
		if (myIsAttached) detach();
		
		if (myStreetLife != null) {
			myStreetLife.removeMan(this);
		}
		
		if (myRoadLocation != null) {
			removeFromRoad(myRoadLocation);
			myRoadLocation = null;
		}
		
		// myBody must be non-null here, so setBody must have been called.
		myBody.dispose();
		myBody = null;
		
		super.doDispose();
	}
	
	//--------------------------------------------------
	//	attach/detach
	//--------------------------------------------------


	public void attach() {
		myIsAttached = true;
		
		if (myLandscape != null) {
			myLandscape.getStageModel().onChange.add(onStageModelChange);
		}
		
		// Width and height take the measured size, but the hit area is at least 30 density units
		// per side; at density 2 a 20×40 figure gets a 60×60 area centred on the origin, from
		// (-30,-30).
		Point p = new Point();
		DisplayUtil.findSize(this, p);
		setWidth(p.x);
		setHeight(p.y);
		
		p.x = Math.max(p.x, DeviceProfile.density * 30);
		p.y = Math.max(p.y, DeviceProfile.density * 30);
		hitArea = new Rectangle(
			-p.x / 2.0f, 
			-p.y / 2.0f, 
			p.x,
			p.y);

		onMotion.add(onMotionSignal);
		
		// Refreshes now, because stage changes made while detached were not heard.
		reflectWeather();
		updateLight();
	}


	public void detach() {
		myIsAttached = false;
		// Only the road's child list is touched; myRoadLocation is kept so that doDispose can
		// still remove the man from it.
		if (myRoadLocation != null && myRoadLocation.road != null) {
			myRoadLocation.road.remove(this);
		}

		if (myLandscape != null) {
			myLandscape.getStageModel().onChange.remove(onStageModelChange);
		}
		
		onMotion.remove(onMotionSignal);
	}


	@Override
	public void tick(float deltaMs) {
		if (isDisposed()) return;
		
		// The body works in seconds, while the grow phase and the tap timer work in milliseconds.
		float dt = deltaMs / 1000;
		if (myBody.isDisposed()) {
			D.severeStackTrace("body already disposed");
			return;
		}

		myBody.advanceTime(dt);
		
		// The phase moves linearly, e.g. 0.016 after 16 ms, giving scale identityScale×1.016;
		// setScale also recomputes x and z speed, so a bigger man walks faster.
		if (myIsBig) {
			if (myBigPhase != 1) {
				myBigPhase += myBigPhaseSpeed * deltaMs;
				if (myBigPhase > 1) myBigPhase = 1;
				setScale(identityScale * (1 + 1 * myBigPhase));
			}
		} else {
			if (myBigPhase != 0) {
				myBigPhase -= myBigPhaseSpeed * deltaMs;
				if (myBigPhase < 0) myBigPhase = 0;
				setScale(identityScale * (1 + 1 * myBigPhase));
			}
		}

		// Once 10000 ms pass without a tap (the value MotionListener sets), the count goes back to
		// 0.
		if (myTapCounterResetMs != -1) {
			myTapCounterResetMs -= deltaMs;
			if (myTapCounterResetMs < 0) {
				myTapCounterResetMs = -1;
				myTapCounter = 0;
			}
		}
		
		super.tick(deltaMs);
	}
	
	
	//--------------------------------------------------
	//	internal mechanics
	//--------------------------------------------------
	
	final void reflectWeather() {
		updateUmbrella();
	}

	
	final void updateLight() {
		if (myLandscape != null) {
			// The stage model's color transform is looked up by depth in meters, so z is converted
			// from pixels; the requested array is filled in place and then applied.
			float zMeters = getZ() / myLandscape.pixelsPerMeter;
			float[] t = requestColorTransform();
			myLandscape.getStageModel().findColorTransform(t, zMeters);
			applyColorTransform();
		}
	}

	
	private void updateUmbrella() {
		Precipitation precipitation = getWeather().sky.precipitation;
		// Rain or hail while outside opens the umbrella; any other precipitation, or being inside,
		// closes it. getWeather must not return null here.
		if ((precipitation.isRain() || precipitation.isHail()) && myIsOutside) {
			selectUmbrella(true);
		} else {
			selectUmbrella(false);
		}
	}

	
	public void setRoadLocation(RoadLocation location) {
		// Detaching first takes the man off the old road; attach then re-subscribes and
		// re-measures the hit area for the new armature.
		if (myIsAttached) detach();
		
		if (location instanceof DoorwayLocation) {
			addBehindDoor((DoorwayLocation)location);
		} else {
			addToRoad(location);
		}
		
		myRoadLocation = location;
		
		attach();		
	}
	
	public RoadLocation getRoadLocation() {
		return myRoadLocation;
	}
	
	/**
	 * set this man as one of Road man child. 
	 */
	private void addToRoad (RoadLocation location) {
		if (isDisposed()) return;

		// NaN coordinates and direction 0 mean the current value is kept.
		if (!Float.isNaN(location.z)) {
			setZ(location.z);
		}

		float screenX = location.x;
		
		// if avenue, try to adjust position due to avenue width
    	if (Float.isNaN(screenX) && location.road instanceof Avenue) {
    		// An avenue with no x takes it from the z set just above, so z must be applied first.
    		screenX = ((Avenue)location.road).getXForZ(this.getZ(), location.direction);
    	}
    	
		if (!Float.isNaN(screenX)) {
			setScreenX(screenX);
		}
		
		if (location.direction != 0) {
			setDirection(location.direction);
		}
		
		if (location.road != null) {
			location.road.add(this);
		}

		// Streets use the profile armature; on avenues direction 4 selects the front armature and
		// any other direction the back.
		if (location.road instanceof Street) {
			Street street = (Street)location.road;
			getBody().selectArmature("Profile");
		} else if (location.road instanceof Avenue) {
			Avenue avenue = (Avenue)location.road;
			getBody().selectArmature(location.direction == 4 ? "Front" : "Back");
		} 
		
	}
	
	
	private void removeFromRoad (RoadLocation location) {
		if (isDisposed()) return;
		if (location.road != null) {
			location.road.remove(this);
		}
	}

	
	private void addBehindDoor (DoorwayLocation location) {
		Door door = location.door;
		ManBody body = getBody();
		body.selectArmature("Front");
		
		// Math.random is in [0,1), so the x offset lies in (-enterRadius, enterRadius]; with
		// radius 10 and a draw of 0.25 it is +5.
		setScreenX((float)(door.enterScreenPoint.x + door.enterRadius * 2 * (0.5 - Math.random())));
		
		// z comes from the door's screen Y, then is shifted one unit from the door's depth.
		setZ(projector.getZForScreenY(door.enterScreenPoint.y));
		setZ(getZ() - 1);

		DisplayObjectContainer doorMc = door.getCurrentMc();
		if (doorMc == null) {
			D.severe("doorMc missing");
		} else if (doorMc.getChildByName("back") == null) {
			D.severe("doorMc.back missing");
		} else {
			// The current global position is converted into the door's local space, so
			// re-parenting keeps the man's place on screen.
			Point p = DisplayUtil.localToGlobal(this, myTempPoint);
			p = DisplayUtil.globalToLocal(doorMc, p);
			setDobX(p.x);
			setDobY(p.y);
			// Inserted just after the "back" child, so the man is drawn above that layer and below
			// later children.
			doorMc.addChildAt(this, doorMc.children.indexOf(doorMc.getChildByName("back")) + 1);
			
			// This is the same direction value that selects the front armature in addToRoad.
			setDirection(4);
		}
	}

	
	final void bigAction() {
		// The growth sound plays only when the request is being switched on; under a threat
		// myIsBig still stays false.
		if (!myIsBigRequest) { // become big
			makeMarioSound("mario_powerup");
		}
		
		myIsBigRequest = !myIsBigRequest;
		
		validateBig();
	}
	
	
	final void makeTapSound() {
		RsSoundPool soundPool = myLandscape.getYoStage().getSoundPool();
		// Returns silently without a sound pool or sound names, but it needs a landscape.
		if (soundPool == null || tapSoundNames == null) return;
		RsSoundPool.Sound sound = soundPool.requestSound("yolib/" + RandomUtil.arrayValue(tapSoundNames));
		// Maps screen x from [0, width] to [-1, 1]; at three quarters of the width the pan is 0.5.
		float pan = getScreenX() / myLandscape.getWidth() * 2 - 1;
		if (identityVolumeZ == -1) throw new Error("identityVolumeZ is not defined");
		// With identityVolumeZ 100 and z 50 this gives 0.4×4 = 1.6, which is clamped to 1.
		float volume = 0.4f * (identityVolumeZ * identityVolumeZ / (myZ * myZ));
		sound.pan = Math.min(1, Math.max(-1, pan));
		sound.volume = Math.min(1, Math.max(0, volume));
		sound.start();
	}

	
	private void makeMarioSound(String name) {
		// Uses the same pan and volume rule as makeTapSound, and needs a sound pool.
		RsSoundPool.Sound sound = myLandscape.getYoStage().getSoundPool().requestSound("yolib/" + name);
		float pan = getScreenX() / myLandscape.getWidth() * 2 - 1;
		float volume = 0.4f * (identityVolumeZ * identityVolumeZ / (myZ * myZ));
		sound.pan = Math.min(1, Math.max(-1, pan));
		sound.volume = Math.min(1, Math.max(0, volume));
		sound.start();
	}

	public StreetLife getStreetLife() {
		return myStreetLife;
	}


	public void exited() {
		Actor2dEvent e = new Actor2dEvent(EVENT_EXIT, this);
		// Notifies onExit listeners, with this man as the event's actor.
		onExit.dispatch(e);
	}

	
	public void setBody(ManBody body) {
		myBody = body;
	}
	
	public void onArmatureChange() {
		// A new armature needs the depth-based color transform applied again.
		updateLight();
	}

	public ManBody getBody() {
		return myBody;
	}
	
	public void setOutside(boolean value) {
		// The umbrella is re-evaluated only on a real change.
		if (myIsOutside != value) {
			myIsOutside = value;
			updateUmbrella();
		}
	}
	
	public void selectUmbrella(boolean value) {
		if (myIsUmbrellaSelected != value) {
			myIsUmbrellaSelected = value;
			// The body is told only when the state actually changes.
			myBody.reflectUmbrellaState();
		}
	}

	public boolean isUmbrellaSelected() {
		return myIsUmbrellaSelected;
	}

	public void randomize() {
		// The factor lies in [0.8, 1.2), so the speed lies in [0.0224, 0.0336) before the vector
		// scale, around the 0.028 base.
		double randomFactor = 0.8f + 0.4f * Math.random();
		this.preferredSpeed = (float)(0.028f * randomFactor);
		if (myLandscape != null) {
			this.preferredSpeed *= myLandscape.getVectorScale();
		}
		setSpeed(preferredSpeed);
		myBody.randomize();
	}

	@Override
	public Weather getWeather() {
		// Superclass weather comes first; the context's weather is the fallback.
		Weather omw = super.getWeather();
		if (omw != null) {
			return omw;
		}		
		return myTestWeather;
	}


	public void setSpeed(float speed) {
		if (mySpeed == speed) return;
		mySpeed = speed;
		// Time scale is speed / identityXSpeed / D.slowFactor; speed 0.0336 against 0.028 with
		// slowFactor 1 plays at 1.2×.
		float scale = (float)mySpeed / (float)identityXSpeed / D.slowFactor;
		getBody().setTimeScale(scale);
	}
	
	public float getSpeed() {
		return mySpeed;
	}


	@Override
	public void setScale(float scale) {
		super.setScale(scale);
		// Both speeds depend on |scale|, so they are recomputed on every scale change.
		updateXSpeed();
		updateZSpeed();
	}

	
	public void updateXSpeed() {
		// Only the direction sign sets the heading; a negative, mirrored scale does not reverse
		// motion.
		xSpeed = getSpeed() * getZScale() * getDirectionSign() * Math.abs(getScale());
	}
	
	
	public void updateZSpeed() {
		// z speed keeps the ratio identityZSpeed/identityXSpeed, which is 0.5 with the base
		// values.
		zSpeed = getSpeed() * identityZSpeed / identityXSpeed * getDirectionSign() * Math.abs(getScale());
	}


	public boolean getBig() {
		return myIsBig;
	}

	public void setBigRequest(boolean value) {
		if (myIsBigRequest != value) {
			myIsBigRequest = value;
			validateBig();
		}
	}

	
	public void setBigThreat(boolean value) {
		if (myIsBigThreat != value) {
			myIsBigThreat = value;
			validateBig();
		}
	}
	
	
	private void validateBig() {
		// A threat overrides a request; tick then animates the scale toward the new state.
		myIsBig = myIsBigRequest && !myIsBigThreat;
	}
	

}
