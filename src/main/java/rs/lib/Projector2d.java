/*
 * Maps x and y at depth z to screen coordinates and back, using a focal length and an eye Y, or a
 * constant scale that replaces the depth math once it is set. Either axis can be switched off, and
 * then its values pass through unchanged.
 */
package rs.lib;

public class Projector2d {

	/**
	 * NaN means no constant scale; any other value replaces the depth-based math in every method
	 * that checks it.
	 */
	private float myConstantZScale = Float.NaN;
	private float myFocalLength = 00;
	private float myEyeY = 0;
	private float myIdentityScaleZ = 0;
	private boolean myIsXProjectionEnabled = true;
	private boolean myIsYProjectionEnabled = true;

	public static Projector2d fromYZLine(float y1, float z1, float y2, float z2){
		// Worked case: for (y1, z1) = (10, 1) and (y2, z2) = (20, 2), the focal length is 20/30,
		// about 0.667, and the eye Y is 10 / (1 - 0.667) = 30.
		float focalLength = z1 * z2 * (y2 - y1) / (z2*y2 - z1*y1);
		Projector2d projector = new Projector2d();
		projector.myEyeY = z1*y1 / (z1 - focalLength);
		projector.myFocalLength = focalLength;

		return projector;
	}

	public float projectX(float x, float z){
		if(myIsXProjectionEnabled){
			if(!Float.isNaN(myConstantZScale)){
				x *= myConstantZScale;
			} else {
				x = myFocalLength * x / z;
			}
		}
		return x;
	}

	public float projectY(float y, float z){
		if(myIsYProjectionEnabled){
			if(!Float.isNaN(myConstantZScale)){
				y *= myConstantZScale;
			} else if(z != 0){
				// Moves y toward the eye Y by the fraction (z - f) / z, so y is unchanged when z
				// equals the focal length; z of 0 is skipped to avoid dividing by zero.
				y = y + (myEyeY - y) * (z - myFocalLength) / z;
			}
		}
		return y;
	}

	public float getXForScreenX(float screenX, float z){
		float x = screenX;
		if(myIsXProjectionEnabled){
			if(!Float.isNaN(myConstantZScale)){
				x = x / myConstantZScale;
			} else {
				x = x * z / myFocalLength;
			}
		}
		return x;
	}

	public float getYForScreenY(float screenY){
		float y = screenY;
		// Only the constant scale is undone; with the depth-based projection, the screen Y is
		// returned as is.
		if(myIsYProjectionEnabled && !Float.isNaN(myConstantZScale)){
			y = y / myConstantZScale;
		}
		return y;
	}

	/**
	 * Screen Y value to distance from the eye relation.
	 */
	public float getZForScreenY(float screenY){
		return myFocalLength / (1 - screenY / myEyeY);
	}

	public void setConstantZScale(float scale){
		myConstantZScale = scale;
	}

	public float getZScale(float z){
		if(!Float.isNaN(myConstantZScale)){
			return myConstantZScale;
		}
		// Without a constant scale, the scale falls with depth: an identity Z of 10 at z 5 gives
		// 2.
		return myIdentityScaleZ / z;
	}

	public void setXProjectionEnabled(boolean enabled){
		myIsXProjectionEnabled = enabled;
	}

	public void setYProjectionEnabled(boolean enabled) {
		myIsYProjectionEnabled = enabled;
	}

	public void setIdentityScaleZ(float z) {
		myIdentityScaleZ = z;
	}

	public void setFocalLength(float value) {
		myFocalLength = value;
	}
}
