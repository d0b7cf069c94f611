// Stands in for the DragonBones runtime (no Java build of it is served); written from the callers.
package dragonBones.objects;

/**
 * A 2D transform in the skeleton's terms: position, two skew angles (radians; equal angles make a
 * plain rotation) and scale. Bones keep one as their origin; animation frames keep one as an
 * offset from it.
 */
public class DBTransform {
	public float x;
	public float y;
	public float skewX;
	public float skewY;
	public float scaleX = 1;
	public float scaleY = 1;

	public void copyFrom(DBTransform t) {
		x = t.x;
		y = t.y;
		skewX = t.skewX;
		skewY = t.skewY;
		scaleX = t.scaleX;
		scaleY = t.scaleY;
	}

	public void setIdentity() {
		x = y = skewX = skewY = 0;
		scaleX = scaleY = 1;
	}

	/**
	 * Writes the matrix of this transform into m, in the layout of rs.lib.pixi transforms
	 * ({a, c, tx, b, d, ty, 0, 0, 1}). Positions are multiplied by positionScale.
	 */
	public void toMatrix(float positionScale, float[] m) {
		m[0] = (float)Math.cos(skewY) * scaleX;
		m[3] = (float)Math.sin(skewY) * scaleX;
		m[1] = -(float)Math.sin(skewX) * scaleY;
		m[4] = (float)Math.cos(skewX) * scaleY;
		m[2] = x * positionScale;
		m[5] = y * positionScale;
		m[6] = 0;
		m[7] = 0;
		m[8] = 1;
	}

	/**
	 * out = p * l for matrices in the layout of {@link #toMatrix}; out may be l or p.
	 */
	public static void multiply(float[] p, float[] l, float[] out) {
		float a = p[0] * l[0] + p[1] * l[3];
		float c = p[0] * l[1] + p[1] * l[4];
		float tx = p[0] * l[2] + p[1] * l[5] + p[2];
		float b = p[3] * l[0] + p[4] * l[3];
		float d = p[3] * l[1] + p[4] * l[4];
		float ty = p[3] * l[2] + p[4] * l[5] + p[5];
		out[0] = a;
		out[1] = c;
		out[2] = tx;
		out[3] = b;
		out[4] = d;
		out[5] = ty;
		out[6] = 0;
		out[7] = 0;
		out[8] = 1;
	}
}
