/*
 * Moving actor whose horizontal speed in pixels per second is its meter speed times 20: for
 * example, -2 m/s gives -40 and a horizontally flipped sprite.
 */
package yo.lib.landscape.seaside.sea;

import rs.lib.actor.Actor2d;
import rs.lib.pixi.DisplayObject;

public class Boat extends Actor2d {

	private static final float METERS_TO_PIXELS_FACTOR = 20;
	private float mySpeedMps = 1;

	public Boat (DisplayObject dob) {
		super(dob);
		name = "boat";
		updateClipSpeed();
	}

	public void setSpeedMps (float value) {
		if (mySpeedMps != value) {
			mySpeedMps = value;
			updateClipSpeed();
		}
	}

	public float getSpeedMps () {
		return mySpeedMps;
	}

	private void updateClipSpeed () {
		float pps = mySpeedMps * METERS_TO_PIXELS_FACTOR;
		xSpeed = pps;
		setFlipX(xSpeed < 0);
	}
}
