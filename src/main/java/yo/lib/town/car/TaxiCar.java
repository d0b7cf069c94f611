/*
 * Taxi model, built like the other cars from scaled constants. It also tints an optional
 * "taxi_light" child with the air light each time the lighting updates.
 */
package yo.lib.town.car;

import rs.lib.pixi.DisplayObject;
import rs.lib.texture.SpriteTree;

import yo.lib.stage.landscape.Landscape;
import yo.lib.town.street.StreetLife;

public class TaxiCar extends Car {

	private final static float WHEEL_RADIUS = 12.85f;

	public TaxiCar(StreetLife streetLife) {
		super(streetLife, "Taxi");

		Landscape landscape = streetLife.landscape;
		SpriteTree spriteTree = landscape.getLand().spriteTree;
		float scale = landscape.getVectorScale()*0.85f;
		
		myIdentityWidth = 174*scale;
		setWheelRadius(WHEEL_RADIUS*scale);

		DisplayObject headLightMc = spriteTree.buildDobForKey("HeadLight");
		headLightMc.setX(85*scale);
		headLightMc.setY(-34*scale);
		setHeadLightMc(headLightMc);

		hornSoundNames = new String[] { "honk-chrysler" };
	}
	
	@Override
	protected void updateLight() {
		// The base lighting runs first. The roof light is then re-tinted afterwards, so that tint
		// is the one that stays.
		super.updateLight();
		DisplayObject taxiLightMc = getChildByName("taxi_light");
		// Taxi art without a "taxi_light" child just keeps the base lighting.
		if (taxiLightMc == null)
			return;
		taxiLightMc.setColorTransform(myAirLight);
	}

}
