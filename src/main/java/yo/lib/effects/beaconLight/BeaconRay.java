/*
 * Builds a perspective-projected quad for a light ray that turns around a vertical axis, and
 * writes its corners into a sprite's vertices. Every setter stores its value and recomputes the
 * vertices at once through update, which uses the static getVertexPositions. The public
 * vectorScale field does not trigger an update by itself.
 */
package yo.lib.effects.beaconLight;

import rs.lib.D;
import rs.lib.pixi.Sprite;

public class BeaconRay {

	/**
	 * Multiplies every vertex coordinate written in update.
	 */
	public float vectorScale;

	private float myRayLength;
	private float myRayFarHeight;
	private float myRayNearHeight;

	private Sprite myImage;
	private float myAngle;

	public BeaconRay(Sprite image) {
		myRayLength = 400;
		vectorScale = 1.f;
		myRayFarHeight = 70;
		myRayNearHeight = 5;
	
		myAngle = 0;
		
		myImage = image;
	}

	protected void update() {
		if(myImage == null) {
			D.severe("BeaconRay, myImage missing");
		} else {
			float[] rad = getVertexPositions(myAngle, myRayLength,
					myRayNearHeight, myRayFarHeight);
			// Vertices 0 and 3 sit at x 0 and vertices 1 and 2 at x dx. In y they run between
			// rad[3] and rad[4], the projected far edge, shifted by 24.
			myImage.setVertexPosition(0, 0 * vectorScale, (rad[3] + 24) * vectorScale);
			myImage.setVertexPosition(1, (rad[0] + 0) * vectorScale,
					(rad[3] + 24) * vectorScale);
			myImage.setVertexPosition(2, (rad[0] + 0) * vectorScale,
					(rad[4] + 24) * vectorScale);
			myImage.setVertexPosition(3, 0 * vectorScale, (rad[4] + 24) * vectorScale);
		}
	}

	public static float[] getVertexPositions(float a, float l, float near, float far) {
		// Worked case with a=0 and l=400: aRad is -π/2, so sA=0 and sB=-400+300=-100. That gives
		// dx=0 and a far-edge factor of 500/400.
		a = -a - 90;
		float aRad = (float) (a * Math.PI / 180);
		float sA = (float) (Math.cos(aRad) * l);
		float sB = (float) (Math.sin(aRad) * l + 100 + 200);

		/* projection of 3d plane to 2D */
		float Z = 500;
		// A larger sB, meaning farther away, shrinks the projection. With the default length of
		// 400, sB stays between -100 and 700, so Z+sB stays positive.
		float dx = sA * Z / (Z + sB);

		float yCenter = 0;

		float A = yCenter + near / 2;
		float B = yCenter - (near / 2);
		float C = yCenter - (far / 2);
		float D = yCenter + (far / 2);

		// Because yCenter is 0, the divisor here is just Z, and the near edge A and B keeps its
		// unprojected size.
		A = A * Z / (Z + yCenter);
		B = B * Z / (Z + yCenter);
		C = C * Z / (Z + sB);
		D = D * Z / (sB + Z);

		return new float[] { dx, A, B, C, D };
	}

	public void setAngle(float a) {
		myAngle = a;
		update();
	}

	public void setRayLength(float l) {
		myRayLength = l;
		update();
	}

	public void setRayNearHeight(float h) {
		myRayNearHeight = h;
		update();
	}

	public void setRayFarHeight(float h) {
		myRayFarHeight = h;
		update();
	}

}
