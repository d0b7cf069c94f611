/*
 * Static pole whose update tints its body by camera distance and shows its light clip only when it
 * is dark for a human, tinted as a light.
 */
package yo.lib.landscape.airport;

import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Pole extends StaticObjectPart {
	public Pole(float distanceFromCamera, String name) {
		super(name, distanceFromCamera);
	}

	@Override
	protected void doUpdate() {
		boolean dark = stageModel.light.isDarkForHuman();
		
		DisplayObjectContainer dob = getContentDob();
		DisplayObject light = dob.getChildByName("light_mc");
		DisplayObject body = dob.getChildByName("body_mc");
		
		// A missing body logs the part path and skips the whole update, including the light.
		if(body == null) {
			D.severe("Pole body missing, path=" + myPath);
			return;
		}

		setDistanceColorTransform(body, myDistance);
		if(light != null) {
			light.setVisible(dark);
			if(dark) setDistanceColorTransform(light, myDistance, "light");
		}
	}
}
