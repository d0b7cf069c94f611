/*
 * Recolors a landscape part on attach and whenever lighting changes. The "body" child gets the
 * distance transform, an optional "snow" child gets the "snow" variant, and a "lights" child is
 * shown only when the light model reports dark, tinted with the "light" variant.
 */
package yo.lib.landscape.town;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Stage;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Tower extends LandscapePart {
	
	private static final float DISTANCE = 1500f;
	
	public Tower(String id) {
		super(id);
	}

	protected void doAttach() {
		update();
	}

	protected void doDetach() {
	}

	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.light) {			
			update();
		}
	}

	private void update() {
		boolean isNight = stageModel.light.isDarkForHuman();
		// v, v1 and v2 are separate per-thread scratch arrays, so the body, light and snow
		// transforms can be held together during one update.
		float[] colorTransform = Stage.getThreadInstance().v;
		stageModel.findColorTransform(colorTransform, DISTANCE);
		float[] lightTransform = Stage.getThreadInstance().v1;
		stageModel.findColorTransform(lightTransform, DISTANCE, "light");
		
		DisplayObject lights = getContentDob().getChildByName("lights");
		DisplayObject body = getContentDob().getChildByName("body");
		CtvUtil.fill(body, colorTransform);
		DisplayObject snow = getContentDob().getChildByName("snow");
		if (snow != null) {
			float[] snowTransform = Stage.getThreadInstance().v2;
			stageModel.findColorTransform(snowTransform, DISTANCE, "snow");
			CtvUtil.fill(snow, snowTransform);
		}
			
		// By day the lights are just hidden and keep their previous tint.
		lights.setVisible(isNight);
		if (isNight) {		
			CtvUtil.fill(lights, lightTransform);
		}
		
	}

}
