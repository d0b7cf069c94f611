/*
 * Draws a street lantern whose body is distance-coloured as ground and whose lamp shows only when
 * it is dark for humans. Both are recomputed on attach and on every light change.
 */
package yo.lib.landscape.seaside.village;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Lantern extends LandscapePart {

	public Lantern(String dobName) {
		super(dobName);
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
		if (delta.all || delta.light) update();
	}

	private void update() {
		boolean light = stageModel.light.isDarkForHuman();
		
		DisplayObjectContainer contentDob = getContentDob();
		
		DisplayObject body = contentDob.getChildByName("body_mc");
		DisplayObject lamp = contentDob.getChildByName("light_mc");

		setDistanceColorTransform(body, 200, "ground");
		
		lamp.setVisible(light);
		// The lamp is recoloured only while it is visible.
		if (light) setDistanceColorTransform(lamp, 200, "light");
	}

}
