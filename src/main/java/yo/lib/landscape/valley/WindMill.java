/*
 * Shows a static house together with a wheel that turns with the wind. Attaching subscribes a tick
 * listener to the stage ticker and looks up the "wheel" child. The listener then advances the
 * wheel by myWheelRotationSpeed on each tick, and detach unsubscribes it and drops the wheel.
 * Weather or full stage changes recompute the speed, and light changes recolor the wheel for the
 * mill's distance.
 */
package yo.lib.landscape.valley;

import rs.lib.color.CtvUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.landscape.parts.StaticObjectPart;
import yo.lib.stage.model.YoStageModelDelta;

public class WindMill extends LandscapePart {
	DisplayObject myWheel;
	private EventListener tick = new WindMillTickListener(this);
	private float myDistance = 0;
	float myWheelRotationSpeed = 0;
	private float[] v = CtvUtil.createVector();

	public WindMill(String name, float distance) {
		super(name);
		myDistance = distance;
		
		LandscapePart house = new StaticObjectPart("house", distance);
		this.add(house);
	}

	@Override
	protected void doAttach() {
		getLandscape().getStageModel().ticker.onTick.add(tick);
		myWheel = getContentDob().getChildByName("wheel");
		update();
	}

	@Override
	protected void doDetach() {
		getLandscape().getStageModel().ticker.onTick.remove(tick);
		myWheel = null;
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.weather) {
			update();
		} else if (delta.light) {
			updateLight();
		}
	}

	private void update() {
		float windSpeed2d = stageModel.getWindSpeed2d();
		// The speed grows with the square of the wind, read as degrees and turned into radians.
		// The sign of the wind is then restored: a wind of -2 gives 4 * PI / 180 ≈ 0.07, which is
		// then negated.
		myWheelRotationSpeed = (float) (windSpeed2d * windSpeed2d * Math.PI / 180);
		if (windSpeed2d < 0) {
			myWheelRotationSpeed = -myWheelRotationSpeed;
		}
		updateLight();
	}

	private void updateLight() {
		stageModel.findColorTransform(v, myDistance);
		CtvUtil.fill(myWheel, v);
	}

}
