/*
 * Animates a rotating beacon made of a lamp sprite and a ray sprite. Each tick advances an angle,
 * hands it to a BeaconRay that reshapes the ray sprite, and fades the lamp by the cosine of the
 * angle. Callers may change the public ctv colour vector and then call ctvUpdated to apply it
 * again. The ray setters pass their values straight to the BeaconRay.
 */
package yo.lib.effects.beaconLight;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;

public class BeaconLight extends DisplayObjectContainer {

	public static final String LAMP_ID = "BeaconLight_Lamp";
	public static final String RAY_ID = "BeaconLight_Ray";
	
	private float myAngle;
	private float myAngleDelta;

	private Sprite myLampImage;
	private Sprite myRayImage;

	/**
	 * Colour transform vector. It is applied as is to the ray sprite, and to the lamp sprite after
	 * being multiplied by the lamp alpha.
	 */
	public float[] ctv;
	private float myLampAlpha;
	private BeaconRay myRayLight;
	
	public BeaconLight(Sprite movLight, Sprite movAlarm) {
		myAngle = 0;
		myAngleDelta = 1.7f;
		ctv = CtvUtil.createVector();
		
		myLampAlpha = 1.f;
		myLampImage = movLight;
		myRayImage = movAlarm;
		
		// The ray and myRayImage share one sprite, so the ray geometry and the ray colour both act
		// on it.
		myRayLight = new BeaconRay(movAlarm);
		addChild(movAlarm);

		myRayLight.setAngle(myAngle);
		
		addChild(myRayImage);
		addChild(myLampImage);
	}

	@Override
	public void doDispose() {
		
	}

	public void  tick(float dt) {
		// The step is divided by D.slowFactor. Going past 360 resets to 0 instead of wrapping by
		// the remainder, so 359.5 + 1.7 = 361.2 becomes 0.
		float ang = myAngle + myAngleDelta / D.slowFactor;
		setAngle(ang > 360.f ? 0 : ang);

		myLampAlpha = 0;
		// The lamp shows only when the angle is in the front half: alpha is 1 at 0°, 0.5 at 60°,
		// and 0 from 90° to 270°.
		if(myAngle < 90 || myAngle > 270) {
			myLampAlpha = (float)Math.cos(myAngle * Math.PI / 180);
		}
		myRayLight.setAngle(myAngle);

		updateLight();
	}
	
	public void  setAngleDelta(float v) {
		myAngleDelta=v;
	}

	public void setAngle(float v) {
		myAngle = v;
		myRayLight.setAngle(myAngle);
	}

	public void ctvUpdated() {
		updateLight();
	}

	private void updateLight() {
		// The stage's per-thread array is used as the target of alphaMultiply instead of a new
		// array on each update.
		float[] mat = Stage.getThreadInstance().v;
		CtvUtil.alphaMultiply(ctv, myLampAlpha, false, mat);
		myLampImage.setColorTransform(mat);
		myRayImage.setColorTransform(ctv);
	}

	public void setRayLength(float length) {
		myRayLight.setRayLength(length);
	}

	public void setRayNearHeight(float near) {
		myRayLight.setRayNearHeight(near);
	}

	public void setRayFarHeight(float far) {
		myRayLight.setRayFarHeight(far);
	}

	/**
	 * The new scale takes effect only at the ray's next update, which comes with the next angle or
	 * ray setter call.
	 */
	public void setVectorScale(float scale) {
		myRayLight.vectorScale = scale;
	}
}
