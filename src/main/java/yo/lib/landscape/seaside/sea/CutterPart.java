/*
 * One patrol boat on a sea channel. doAttachDob creates the boat sprite inside the channel
 * container picked by the index and registers the tick. startMotion then picks depth, speed and
 * direction and starts a horizontal run script that this part ticks every frame. When the script
 * finishes without being cancelled, the parent CuttersPart is told so it can dispose the part. A
 * motor loop sound, created in doInit only when a sound manager exists, is handed to the script.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.actor.ActorHorizontalRunScript;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.script.Script;
import rs.lib.sound.RsGaplessLoop;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class CutterPart extends LandscapePart {
	public final static float IDENTITY_SCALE = 7, SYMBOL_SCALE = 2;
	private int myChannelIndex;
	Script myFloatScript;
	private Boat myBoat;
	private RsGaplessLoop myMotorSoundLoop;

	public CutterPart (int channelIndex) {
		myChannelIndex = channelIndex;
	}

	@Override
	protected void doInit () {
		if (getSoundManager() != null) {
			myMotorSoundLoop = new RsGaplessLoop(getSoundManager(), "yolib/cutter_loop_short_1.ogg");
			myMotorSoundLoop.priority = 1;
		}
	}

	@Override
	protected void doDispose () {
		if (myMotorSoundLoop != null) {
			myMotorSoundLoop.dispose();
			myMotorSoundLoop = null;
		}
	}

	@Override
	protected void doAttachDob () {
		// Requires a CuttersPart parent whose own parent is a Sea, and an index within the sea's
		// channels.
		CuttersPart parent = (CuttersPart)myParent;
		DisplayObjectContainer channel = parent.getSea().getChannels()[myChannelIndex];
		Sprite sprite = (Sprite)createDobForKey("Cutter");
		if (sprite != null) {
			myBoat = new Boat(sprite);
			myBoat.setScale(3.5f);
			myBoat.projector = parent.getSea().getActorProjector();
			channel.addChild(myBoat);
			// The boat becomes this part's display object; if the sprite is missing, no dob is set
			// and no tick is registered, which the parent detects through a null getDob.
			myCreatedDob = myBoat;
			myDob = myBoat;
			stageModel.ticker.onTick.add(tick);
		}
	}

	public void startMotion () {
		startMotion(false);
	}

	public void startMotion (boolean saturate) {
		float vectorScale = getVectorScale();
		ChannelInfo ci = Sea.CHANNEL_INFOS[myChannelIndex];
		float z = RandomUtil.range2(ci.z1, ci.z2);
		myBoat.setZ(z);
		myBoat.reflectZ();
		myBoat.setSpeedMps(randomizeSpeedMps() * vectorScale);
		updateLight();
		myBoat.setY(Sea.BOAT_Y * vectorScale);
		ActorHorizontalRunScript script = new ActorHorizontalRunScript(myBoat);
		myFloatScript = script;
		// The run span reaches 100 scaled units past each channel end, and the same margin serves
		// as the sound fade distance.
		float extra = 100 * vectorScale;
		script.setPlay(isPlay());
		script.left = ci.x1 * vectorScale - extra;
		script.right = ci.x2 * vectorScale + extra;
		script.soundScreenWidth = getLandscape().getLand().getWidth();
		script.soundFadeDistance = extra;
		float z0 = Sea.CHANNEL_INFOS[0].z1;
		// Volume falls with the square of depth relative to the first channel's near depth: z at
		// twice z0 gives zd 0.25, and a volume factor of 0.25.
		float zd = z0 * z0 / (z * z);
		script.volumeFactor = 0.25f * 4 * zd;
		if (myMotorSoundLoop != null) {
			script.soundLoop = myMotorSoundLoop;
		}
		float x;
		if (saturate) {
			x = RandomUtil.range2(script.left, script.right);
		} else {
			boolean isGoingRight = myBoat.xSpeed > 0;
			// Without saturation the boat enters from the edge opposite its heading, so a
			// rightward boat starts at left.
			x = isGoingRight ? script.left : script.right;
		}
		myBoat.setScreenX(x);
		script.onFinishCallback = onFloatFinish;
		script.start();
	}

	@Override
	protected void doDetach () {
		stageModel.ticker.onTick.remove(tick);
		if (myFloatScript != null) {
			myFloatScript.cancel();
			myFloatScript = null;
		}
	}

	@Override
	protected void doPlay (boolean value) {
		if (myFloatScript != null) {
			myFloatScript.setPlay(value);
		}
	}

	@Override
	protected void doStageModelChange (YoStageModelDelta delta) {
		if (delta.all || delta.light) {
			updateLight();
		}
	}

	private void updateLight () {
		setDistanceColorTransform(getDob(), myBoat.getZ(), "snow");
	}

	private float randomizeSpeedMps () {
		float value = RandomUtil.range2(5, 10);
		if (Math.random() < 0.5) {
			value = -value;
		}
		return value;
	}

	private Script.Callback onFloatFinish = new Script.Callback() {
		public void onEvent (Script script) {
			if (!myFloatScript.isCancelled()) {
				((CuttersPart)myParent).onCutterFloatFinish(CutterPart.this);
			}
		}
	};

	private EventListener tick = new EventListener() {
		public void onEvent (Event event) {
			float delta = stageModel.ticker.lastDeltaMs;
			myFloatScript.tick(delta);
		}
	};

	public Boat getBoat () {
		return myBoat;
	}
}
