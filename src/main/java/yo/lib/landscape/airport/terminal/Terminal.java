/*
 * Builds a static terminal at distance 280 that carries the location-name label. On each update it
 * tints the body and snow by distance, or the whole content when there is no body clip. Night
 * lights show and take the light tint only when the scene is dark for humans.
 */
package yo.lib.landscape.airport.terminal;

import rs.lib.pixi.DisplayObject;

import yo.lib.stage.landscape.parts.StaticObjectPart;

public class Terminal extends StaticObjectPart {

	public static final float DISTANCE = 280f;
	
	public Terminal() {
		super("terminal_mc", DISTANCE);
		LocationName location = new LocationName();
		add(location);
	}

	@Override
	protected void doUpdate() {
		boolean isDark = stageModel.light.isDarkForHuman();
		DisplayObject dob = getContentDob().getChildByName("body_mc");
		if( dob != null ) {
			DisplayObject snow = getContentDob().getChildByName("snow_mc");
			if (snow != null) {
				setDistanceColorTransform(snow, DISTANCE, "snow");
			}
		}
		else {
			// Without a body_mc, the whole content gets the ground tint and the snow is not tinted
			// separately.
			dob = getContentDob();
		}
		{
			setDistanceColorTransform(dob, DISTANCE, "ground");
		}
		dob = getContentDob().getChildByName("lights_mc");
		dob.setVisible(isDark);
		if(isDark){
			setDistanceColorTransform(dob, DISTANCE, "light");
		}
	}
}
