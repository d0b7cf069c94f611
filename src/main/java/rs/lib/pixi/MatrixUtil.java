/*
 * In-place operations on a 2x3 affine matrix stored row-major as [a, b, tx, c, d, ty]. Each
 * operation applies after the existing transform, so scale also multiplies the translation and
 * rotate takes a precomputed sine and cosine.
 */
package rs.lib.pixi;

public class MatrixUtil {

	public static void identity( float[] m ) {
		m[0] = 1;
		m[1] = 0;
		m[2] = 0;
		m[3] = 0;
		m[4] = 1;
		m[5] = 0;
	}

	public static void translate( float[] m, float dx, float dy ) {
		m[2] += dx;
		m[5] += dy;
	}

	public static void scale( float[] m, float sx, float sy ) {
		m[0] *= sx;
		m[3] *= sy;

		m[1] *= sx;
		m[4] *= sy;

		m[2] *= sx;
		m[5] *= sy;
	}

	public static void rotate( float[] m, float sina, float cosa ) {

		float m0 = m[0], m3 = m[3], m1 = m[1], m4 = m[4], m2 = m[2], m5 = m[5];

		m[0] = m0 * cosa - m3 * sina;
		m[3] = m0 * sina + m3 * cosa;

		m[1] = m1 * cosa - m4 * sina;
		m[4] = m1 * sina + m4 * cosa;

		m[2] = m2 * cosa - m5 * sina;
		m[5] = m2 * sina + m5 * cosa;
	}

}
