/*
 * One runway car. Attaching builds an Actor2d from the "RunawayCar" resource in the parent's
 * content, mounts a beacon light on it and subscribes to the stage ticker, which advances actor,
 * run script and beacon each frame. startMotion runs a horizontal script across the land width;
 * when it ends uncancelled the car reports to its parent, which must be a CarsPart. Light changes
 * retint the car body and the beacon.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.actor.ActorHorizontalRunScript;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.script.Script;
import rs.lib.script.Script.Callback;

import yo.lib.effects.beaconLight.BeaconLight;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class CarPart extends LandscapePart {
	public static final float SYMBOL_SCALE = 1;
	
	Script myScript;
	BeaconLight myBeaconLight;
	Actor2d myActor;
	
	@Override
	protected void doAttachDob() {
		DisplayObject sourceDob = createDobForKey("RunawayCar");
		// Without the resource no actor exists, the ticker listener is never added and getActor
		// returns null.
		if (sourceDob == null) return;
		myActor = new Actor2d(sourceDob);
		// The actor is stored as both myDob and myCreatedDob.
		myDob = myCreatedDob = myActor;
		myParent.getContentDob().addChild(myActor);
		
		Sprite lightContent = (Sprite)createDobForKey("BeaconLight_Lamp");
		Sprite lightRay = (Sprite)createDobForKey("BeaconLight_Ray");
		lightRay.filtering = 1;
		BeaconLight beaconLight = new BeaconLight(lightContent, lightRay);
		
		myActor.addChild(beaconLight);
		beaconLight.name = "beaconLight_mc";
		beaconLight.setVectorScale(getVectorScale());
		beaconLight.setRayLength(106.66667f);
		beaconLight.setAngleDelta(20);
		myBeaconLight = beaconLight;
		// Raises the beacon 14 scaled units above the actor's origin.
		beaconLight.setY(-14 * getVectorScale());
		// Scale is 0.7 * 4 / 3, about 0.933.
		beaconLight.setScaleX(0.7f * 4 / 3);
		beaconLight.setScaleY(0.7f * 4 / 3);
		updateLight();
		stageModel.ticker.onTick.add(tick);
	}
	
	@Override
	protected void doDetach() {
		stageModel.ticker.onTick.remove(tick);
		if (myScript != null) {
			myScript.cancel();
			myScript = null;
		}
		
		if (myBeaconLight != null) myBeaconLight.dispose();
	}
	
	private EventListener tick = new EventListener() {
		public void onEvent(Event event) {
			float dt = stageModel.ticker.lastDeltaMs;
			myActor.tick(dt);
			// myScript must already be set by startMotion, which CarsPart calls right after adding
			// the car.
			myScript.tick(dt);
			myBeaconLight.tick(dt);
		}
	};
	
	@Override
	protected void doPlay(boolean isPlay) {
		if (myScript != null) myScript.setPlay(isPlay);
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light) {
			updateLight();
		}
	}
	
	private void updateLight() {
		setDistanceColorTransform(myActor.getContent(), 200);
		
		float[] mul = myBeaconLight.ctv;
		// The beacon tint is a fixed color multiplied by the stage light transform for distance
		// 100.
		CtvUtil.colorTransform(mul, 0xFFB834);
		// Reuses the stage's v2 array as scratch, so its contents are overwritten here.
		float[] stageCtv = Stage.getThreadInstance().v2;
		stageModel.findColorTransform(stageCtv, 100, "light");
		CtvUtil.concatTransforms(mul, stageCtv);
		myBeaconLight.ctvUpdated();
	}
	
	private Callback onRunFinish = new Callback() {
		public void onEvent(Script script) {
			// Cancelled scripts do not report, so restarting or detaching never disposes the car
			// through this path.
			if (!myScript.isCancelled()) ((CarsPart)myParent).onCarRunFinish(CarPart.this);
		}
	};
	
	public void startMotion() {
		// Restarting cancels the running script first so only one moves the actor.
		if (myScript != null) myScript.cancel();
		ActorHorizontalRunScript script = new ActorHorizontalRunScript(myActor);
		script.left = 0;
		// The run spans from 0 to the full land width.
		script.right = myLandscape.getLand().getWidth();
		myScript = script;
		script.setPlay(isPlay());
		script.onFinishCallback = onRunFinish;
		script.start();
	}
	
	public Actor2d getActor() {
		return myActor;
	}
}
