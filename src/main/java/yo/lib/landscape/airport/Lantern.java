/*
 * Airport lantern part at a fixed camera distance that tints its body by that distance and shows
 * its light clip only when it is dark for a human. It refreshes when attached and on stage model
 * changes that are full or that touch the light.
 */
package yo.lib.landscape.airport;

import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Lantern extends LandscapePart {
	private float myDistance;
	
	public Lantern(float distanceFromCamera, String name) {
		super(name);
		myDistance = distanceFromCamera;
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
		if(delta.all || delta.light) {
			update();
		}
	}
	
	private void update() {
		boolean dark = stageModel.light.isDarkForHuman();
		DisplayObjectContainer dob = getContentDob();
		DisplayObject lightDob = dob.getChildByName("light_mc");
		DisplayObject bodyDob = dob.getChildByName("body_mc");
		// Without a body the lantern logs its path and stops, leaving the light clip unchanged.
		if(bodyDob == null) {
			D.severe("Lantern body missing, path=" + myPath);
			return;
		}
		setDistanceColorTransform(bodyDob, myDistance);
		if(lightDob != null) {
			// Visibility is reset on every update, so the light switches off again once it is no
			// longer dark.
			lightDob.setVisible(dark);
			if(dark) {
				setDistanceColorTransform(lightDob, myDistance, "light");
			}
		}
	}

}
