package yo.lib.effects.birds;

/**
 * A 3-D vector for bird flight paths. Methods ending in New return a new vector; the others change
 * this one in place.
 */
public class v3d {
	public float x;
	public float y;
	public float z;

	public v3d() {
	}

	public v3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * This minus v, as a new vector.
	 */
	public v3d subNew(v3d v) {
		return new v3d(x - v.x, y - v.y, z - v.z);
	}

	public v3d cloneVecNew() {
		return new v3d(x, y, z);
	}

	/**
	 * Squared length, with no square root.
	 */
	public float getLengthSquared() {
		return x * x + y * y + z * z;
	}

	/**
	 * Scales to length 1; a zero vector stays zero.
	 */
	public void normalize() {
		float length = (float) Math.sqrt(getLengthSquared());
		// A zero vector would divide by zero and turn every component into NaN.
		if (length == 0) return;
		x /= length;
		y /= length;
		z /= length;
	}

	public float dot(v3d v) {
		return x * v.x + y * v.y + z * v.z;
	}

	/**
	 * Scales in place; scale(0) gives a zero vector.
	 */
	public void scale(float k) {
		x *= k;
		y *= k;
		z *= k;
	}

	public void addVec(v3d v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
