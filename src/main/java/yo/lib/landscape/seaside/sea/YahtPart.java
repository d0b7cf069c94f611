/*
 * Moves one boat horizontally along one sea channel. On attach it builds a Boat from the "Yaht"
 * sprite, adds it to the parent's channel container and listens to the stage ticker. startMotion
 * then picks a random depth in the channel, sets speed and light, and runs an
 * ActorHorizontalRunScript between the channel's x bounds. When that script finishes without being
 * cancelled, the owning YahtsPart is told, so it can dispose this part and maybe replace it. Speed
 * is the parent's wind-based value and is refreshed on weather changes.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.actor.ActorHorizontalRunScript;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.script.Script;
import rs.lib.util.RandomUtil;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class YahtPart extends LandscapePart {
	
	public static final float SYMBOL_SCALE = 2;
	public static final float IDENTITY_SCALE = 7;

	private Boat myBoat;
	ActorHorizontalRunScript myFloatScript;

	private int myChannelIndex;

	public YahtPart (int channelIndex){
		myChannelIndex = channelIndex;
	}

	@Override
	protected void doAttachDob() {
		YahtsPart parent = (YahtsPart)myParent;
		Sea sea = parent.getSea();
		// The channel index selects both the container here and the bounds in Sea.CHANNEL_INFOS,
		// so it must be valid for both arrays.
		DisplayObjectContainer channel = sea.getChannels()[myChannelIndex];

		Sprite source = (Sprite)createDobForKey("Yaht");
		// If the asset lookup yields null, no boat, dob or ticker listener is set;
		// YahtsPart.addYahtPart detects the null dob and discards the part.
		if (source != null) {
			myBoat = new Boat(source);
			channel.addChild(myBoat);
			myBoat.setScale(3.5f);
			myBoat.projector = parent.getSea().getActorProjector();

			myCreatedDob = myBoat;
			myDob = myCreatedDob;
			
			stageModel.ticker.onTick.add(tick);
		}
	}
	
	private EventListener tick = new EventListener() {
		@Override
		public void onEvent(Event e) {
			// Forwards the ticker's last frame delta in milliseconds to the float script created
			// by startMotion.
			float elapsed = stageModel.ticker.lastDeltaMs;
			myFloatScript.tick(elapsed);		}
	};
	
	@Override
	protected void doDetach() {
		stageModel.ticker.onTick.remove(tick);
		if (myFloatScript != null) {
			myFloatScript.cancel();
			myFloatScript = null;
		}
	}
	
	@Override
	protected void doPlay(boolean play) {
		if (myFloatScript != null) {
			myFloatScript.setPlay(play);
		}
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		// Weather can change wind and therefore speed, so it redoes speed and light; a light-only
		// change just recolours.
		if (delta.all || delta.weather) update(); else if (delta.light) updateLight();
	}
	
	
	public void startMotion() {
		startMotion(false);
	}

	public void startMotion(boolean startAtRandomX) {
		
		float scale = getVectorScale();
		ChannelInfo info = Sea.CHANNEL_INFOS[myChannelIndex];

		// Depth is chosen before updateLight runs, because the colour transform depends on the
		// boat's z.
		float z = RandomUtil.range2(info.z1, info.z2);
		myBoat.setZ(z);
		myBoat.reflectZ();

		updateSpeed();
		updateLight();
		
		// Channel x values are in vector units and are scaled afterwards. For a normal spawn, a
		// boat with positive xSpeed enters at x1 (the script's left bound) and a negative one
		// enters at x2. Saturation passes true instead, so the first boats appear spread across
		// the screen.
		float startX = startAtRandomX ?  RandomUtil.range2(info.x1, info.x2) : (myBoat.xSpeed > 0 ? info.x1 : info.x2);
		myBoat.setScreenX(startX * scale);
		myBoat.setY(Sea.BOAT_Y * scale);

		ActorHorizontalRunScript script = new ActorHorizontalRunScript(myBoat);
		myFloatScript = script;
		script.left = info.x1 * scale;
		script.right = info.x2 * scale;
		script.onFinishCallback = onFloatFinish;
		script.setPlay(isPlay());
		script.start();
	
	}
	
	private Script.Callback onFloatFinish = new Script.Callback() {
		
		@Override
		public void onEvent(Script script) {
			// A finish caused by cancellation is ignored; only a run that reaches its end notifies
			// the parent.
			if (myFloatScript.isCancelled() == false) {
				YahtsPart part = (YahtsPart)myParent;
				part.onYahtFloatFinish(YahtPart.this);
			}
		}
	};
	
	private void update() {
		updateSpeed();
		updateLight();
	}
	
	private void updateSpeed() {
		float scale = getVectorScale();
		YahtsPart parent = (YahtsPart)myParent;
		// The sign of the parent's speed follows the wind and decides which way the boat travels.
		myBoat.setSpeedMps(parent.findYahtSpeedMps() * scale);
	}
	
	private void updateLight() {
		setDistanceColorTransform(getDob(), myBoat.getZ(), "snow");
	}

	public Boat getBoat() {
		return myBoat;
	}
	
}
