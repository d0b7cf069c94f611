/*
 * Shows a lighthouse whose rotating light exists only while it is dark for humans. On attach and
 * on light changes, update creates or disposes the light and recolors the body and the light for
 * distance. Each ticker tick advances the light by the elapsed milliseconds, and parallax changes
 * reposition it. The light is added to the parent container of the beacon's display object, not to
 * the beacon itself, and is disposed on detach.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

import yo.lib.effects.beaconLight.BeaconLight;
import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Beacon extends LandscapePart {
	BeaconLight mySpotlight;
	private static final float SPOTLIGHT_OFFSET_X = 3f, SPOTLIGHT_OFFSET_Y = 5f;

	public Beacon () {
		super("beacon_mc");
	}

	@Override
	protected void doAttach () {
		update();
		stageModel.ticker.onTick.add(tick);
	}

	@Override
	protected void doDetach () {
		stageModel.ticker.onTick.remove(tick);
		if (mySpotlight != null) {
			mySpotlight.dispose();
			mySpotlight = null;
		}
	}

	@Override
	protected void doStageModelChange (YoStageModelDelta delta) {
		if (delta.all || delta.light) {
			update();
		}
	}

	@Override
	protected void doReflectParallax () {
		super.doReflectParallax();
		layoutSpotlight();
	}

	private void update () {
		updateSpotlightLife();
		updateLight();
	}

	private void updateSpotlightLife () {
		boolean isDark = stageModel.light.isDarkForHuman();
		// Acts only when the light's existence and darkness disagree: dark with no light creates
		// one, and a light while not dark is disposed.
		if ((mySpotlight != null) != isDark) {
			if (isDark) {
				mySpotlight = createSpotlight();
				layoutSpotlight();
			} else {
				mySpotlight.dispose();
				mySpotlight = null;
			}
		}
	}

	private BeaconLight createSpotlight () {
		DisplayObjectContainer container = (DisplayObjectContainer)getDob().parent;
		Sprite lamp = (Sprite)createDobForKey("BeaconLight_Lamp");
		Sprite ray = (Sprite)createDobForKey("BeaconLight_Ray");
		ray.filtering = 1;
		BeaconLight spotlight = new BeaconLight(lamp, ray);
		container.addChild(spotlight);
		spotlight.setVectorScale(getVectorScale());
		// Ray length scales with the vector scale, for example 900 at scale 2.
		spotlight.setRayLength(getVectorScale() * 450);
		spotlight.setAngle((float)(Math.random() * 360));
		spotlight.setScaleX(0.4f);
		spotlight.setScaleY(0.4f);
		return spotlight;
	}

	private EventListener tick = new EventListener() {
		public void onEvent (Event event) {
			float elapsedMs = stageModel.ticker.lastDeltaMs;
			if (mySpotlight != null) {
				mySpotlight.tick(elapsedMs);
			}
		}
	};

	private void updateLight () {
		DisplayObject body = getContentDob().getChildByName("body_mc");
		// The body takes the color transform for the third steep sea distance, and the light takes
		// the "light" transform for the first.
		setDistanceColorTransform(body, Sea.STEEP_DISTANCE[2]);
		if (mySpotlight != null) {
			float[] ctv = mySpotlight.ctv;
			stageModel.findColorTransform(ctv, Sea.STEEP_DISTANCE[0], "light");
			mySpotlight.ctvUpdated();
		}
	}

	private void layoutSpotlight () {
		if (mySpotlight != null) {
			mySpotlight.setX(getDob().getX() + SPOTLIGHT_OFFSET_X * getVectorScale());
			mySpotlight.setY(getDob().getY() + SPOTLIGHT_OFFSET_Y * getVectorScale());
		}
	}
}
