/*
 * Tints a tower's body, and its snow layer when one exists, for distance 1500 on attach and on
 * every full or light change. The lights child is shown only when the stage is dark for humans,
 * and only then gets the light color transform at distance 200.
 */
package yo.lib.landscape.airport.city;

import rs.lib.pixi.DisplayObject;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Tower extends LandscapePart {
	private static final float DISTANCE = 1500;
	
	public Tower(String id) {
		super(id);
		setParallaxDistance(DISTANCE);
	}
	
	@Override
	protected void doAttach() {
		update();
	}
	
	@Override
	protected void doDetach() {
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light) {
			update();
		}
	}
	
	private void update() {
		boolean nightForHuman = stageModel.light.isDarkForHuman();
		
		DisplayObject lightsMc = getContentDob().getChildByName("lights_mc");
		DisplayObject bodyMc = getContentDob().getChildByName("body_mc");
		
		setDistanceColorTransform(bodyMc, DISTANCE);
		DisplayObject snowDob = getContentDob().getChildByName("snow_mc");
		// The snow child is optional; without it only body and lights are handled.
		if (snowDob != null) {
			setDistanceColorTransform(snowDob, DISTANCE, "snow");
		}
		lightsMc.setVisible(nightForHuman);
		if (nightForHuman) setDistanceColorTransform(lightsMc, 200, "light");
	}
}
