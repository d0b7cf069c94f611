/*
 * Static airport beacon whose update tints its grass and body with the ground distance colour. It
 * shows its light sprite only when it is dark for a human, tinted as a light.
 */
package yo.lib.landscape.airport;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Beacon extends StaticObjectPart {
	public Beacon(String name, float distanceFromCamera) {
		super(name, distanceFromCamera);
	}

	@Override
	protected void doUpdate () {
		boolean dark = stageModel.light.isDarkForHuman();
		
		DisplayObjectContainer dob = getContentDob();
		// ground
		Sprite grassMc = (Sprite)dob.getChildByName("grass_mc");
		// The grass and beacon clips are optional, and a missing one is skipped.
		if(grassMc != null) {
			setDistanceColorTransform(grassMc, myDistance, "ground");
		}
		
		DisplayObjectContainer beaconMc = (DisplayObjectContainer)dob.getChildByName("beacon_mc");
		if(beaconMc != null) {
			DisplayObject bodyMc = beaconMc.getChildByName("body_mc");
			setDistanceColorTransform(bodyMc, myDistance, "ground");
			Sprite sprite = (Sprite)beaconMc.getChildByName("light_mc");
			// The light is hidden by day and tinted only while shown, so no transform is computed
			// for a hidden sprite.
			if(sprite != null)sprite.setVisible(dark);
			if(dark) {
				setDistanceColorTransform(sprite, myDistance, "light");
			}
		}
	}
}
