/*
 * Runs one motor vessel on a sea channel: the dob is a Boat added to the channel picked by index
 * and projected with the Sea's actor projector. startMotion sets a random depth and signed speed,
 * then starts an ActorHorizontalRunScript that the stage ticker advances through
 * MotorVesselPartTickListener. When the run finishes, the callback asks the parent to dispose this
 * part. A one-shot horn timer plays a panned horn sound and reschedules itself.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.Projector2d;
import rs.lib.actor.ActorHorizontalRunScript;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.script.Script;
import rs.lib.sound.RsSoundPool;
import rs.lib.util.RandomUtil;
import rs.lib.util.RsUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class MotorVesselPart extends LandscapePart {
	private Boat myBoat;
	public static final float IDENTITY_SCALE = 21;
	public static final float SYMBOL_SCALE = 2;
	private EventListener hornTick = new MotorVesselPartHornListener(this);
	ActorHorizontalRunScript myFloatScript;
	private Script.Callback onFloatFinish = new MotorVesselPartFloatFinishCallback(this);
	private EventListener tick = new MotorVesselPartTickListener(this);

	private boolean myWasHorn = false;
	private int myChannelIndex;
	private Timer myHornTimer;
	
	public MotorVesselPart (int channelIndex) {
		myChannelIndex = channelIndex;
		myHornTimer = new Timer(1000, 1);
	}

	@Override
	protected void doAttachDob() {
		// The cast requires a MotorVesselsPart parent, and the channel array comes from the Sea's
		// attach.
		MotorVesselsPart parent = (MotorVesselsPart)myParent;
		DisplayObjectContainer channel = parent.getSea().getChannels()[myChannelIndex];
		DisplayObject fishDob = createDobForKey("MotorVessel");
		fishDob.name = "dob";
		myBoat = new Boat(fishDob);
		channel.addChild(myBoat);
		// Boat scale is 21 / 2 = 10.5.
		myBoat.setScale(IDENTITY_SCALE / MotorVesselPart.SYMBOL_SCALE);
		Projector2d projector = parent.getSea().getActorProjector();
		myBoat.projector = projector;
		// Both fields point at the Boat, so the base class treats it as this part's display
		// object.
		myCreatedDob = myBoat;
		myDob = myBoat;
	}
	
	@Override 
	protected void doAttach () {
		myHornTimer.onTick.add(hornTick);
		updateNextHornSound();
		
		// MotorVesselPartTickListener dereferences myFloatScript, so startMotion is expected right
		// after attach, as both spawn paths in MotorVesselsPart do.
		stageModel.ticker.onTick.add(tick);
	}

	@Override 
	protected void doDetach () {
		stageModel.ticker.onTick.remove(tick);

		// Cancelling marks the run so the finish callback does not ask the parent to dispose this
		// part.
		if (myFloatScript != null) {
			myFloatScript.cancel();
			myFloatScript = null;
		}

		myHornTimer.onTick.remove(hornTick);
		myHornTimer.stop();
	}
	
	@Override
	protected void doPlay (boolean value) {
		if (myFloatScript != null)
			myFloatScript.setPlay(value);
	}
	
	public void startMotion () {
		startMotion(false);
	}
	
	public void startMotion (boolean isWarm) {
		float scale = getVectorScale();
		ChannelInfo channelInfo = Sea.CHANNEL_INFOS[myChannelIndex];
		// Depth is random within the channel's z range; when both ends are equal, the depth is
		// fixed.
		float dz = RandomUtil.range2(channelInfo.z1, channelInfo.z2);
		myBoat.setZ(dz);
		myBoat.reflectZ();
		
		// 2 to 4 m/s in a random direction, later multiplied by the vector scale.
		float speed = randomizeSpeedMps();
		myBoat.setSpeedMps(speed * scale);

		updateLight();
		
		float x;
		// A warm start drops the boat anywhere inside the channel. Otherwise it starts half its
		// width beyond the edge it moves away from, for example just left of x1 when moving right,
		// so it sails in from off-channel.
		if (isWarm) {
			x = RandomUtil.range2(channelInfo.x1, channelInfo.x2) * scale;
		} else if (myBoat.xSpeed > 0) {
			x = channelInfo.x1 * scale - myBoat.getWidth() / 2;
		} else {
			x = channelInfo.x2 * scale + myBoat.getWidth() / 2;
		}
		myBoat.setScreenX(x);
		
		float y = Sea.BOAT_Y * scale;
		myBoat.setY(y);

		ActorHorizontalRunScript script = new ActorHorizontalRunScript(myBoat);
		myFloatScript = script;
		script.left = channelInfo.x1 * scale;
		script.right = channelInfo.x2 * scale;
		script.onFinishCallback = onFloatFinish;
		script.setPlay(isPlay());
		script.start();
		
		myBoat.setVisible(true);
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light) {
			updateLight();
		}
	}
    
	@Override
	protected boolean doSpecialEvent(String name) {
    	if (RsUtil.equal(name, "seasideMotorVesselHorn")) {
    		startHornSound();
    		return true;
    	}
		return false;
	}

	private void updateLight() {
		DisplayObjectContainer fishContent = getContentDob();
		DisplayObjectContainer subfishContent = (DisplayObjectContainer)fishContent.getChildByName("dob");
		DisplayObject snowDob = subfishContent.getChildByName("body_mc");
		float distance = myBoat.getZ();
		// The hull body is tinted for its depth with the "snow" transform.
		setDistanceColorTransform(snowDob, distance, "snow");

		DisplayObject lightDob = fishContent.getChildByName("light_mc");
		// The light child is optional; it is shown and tinted only when it is dark for a human
		// viewer.
		if (lightDob != null) {
			boolean isDark = stageModel.light.isDarkForHuman();
			lightDob.setVisible(isDark);
			if (isDark) {
				setDistanceColorTransform(lightDob, distance, "light");
			}
		}
	}
	
	private float randomizeSpeedMps () {
		float speed = RandomUtil.range2(2, 4);
		if (Math.random() < 0.5)
			speed = -speed;
		return speed;
	}
	
	final void updateNextHornSound () {
		MotorVesselsPart parent = (MotorVesselsPart)myParent;
		// A horn is scheduled only while playing and when the parent has a sound pool.
		boolean doAdd = isPlay() && parent.getSoundPool() != null;
		
		myHornTimer.stop();		
		if (doAdd) {
			// The first horn comes within 0 to 120 s, later ones 120 to 300 s after the previous
			// one, and 2% of schedules instead fire after 1 s.
			long nextDelay = myWasHorn ? 
				(long)(RandomUtil.range2(120, 300) * 1000) : (long)(RandomUtil.range2(0, 120) * 1000);
			if (Math.random() < 0.02f)
				nextDelay = 1000;
			myHornTimer.setDelay(nextDelay);
			myHornTimer.reset();
			myHornTimer.start();
		}
	}
	
	final void startHornSound () {
		myWasHorn = true;
		float landWidth = myLandscape.getLand().getWidth();
		MotorVesselsPart parent = (MotorVesselsPart)myParent;
		// The special event can call this even when the parent has no sound pool, so that case
		// plays nothing.
		if (parent.getSoundPool() == null)
			return;
		RsSoundPool.Sound sound = parent.getSoundPool().requestSound("yolib/motor_vessel_horn_1");
		sound.volume = 0.8f;
		// Pan maps screen x across the land width onto -1..1: the left edge gives -1, the middle 0
		// and the right edge 1.
		sound.pan = myBoat.getScreenX() / landWidth * 2 - 1;
		sound.start();
	}
	
	public Boat getBoat() {
		return myBoat;
	}

}
