/*
 * Provides flat float-array matrix helpers: identity 3x3 and 4x4 matrices, copying a 3x3 into a
 * 4x4, and min or max of four values.
 */
package rs.lib.pixi;

public class Util {
	public static float[] createMat3x3() {
		return new float[] {
			1f, 0f, 0f,
			0f, 1f, 0f,
			0f, 0f, 1f
		};
	}
	
	
	public static float[] createMat4x4() {
		return new float[] {
				1f, 0f, 0f, 0f,
				0f, 1f, 0f, 0f,
				0f, 0f, 1f, 0f,
				0f, 0f, 0f, 1f
			};
	}
	
	/**
	 * Each group of three values goes into the first three slots of a group of four: m[6..8] land
	 * in r[8..10]. The fourth slots are 0, and the last group becomes 0,0,0,1.
	 */
	public static void  toMat4(final float[] mat3x3, final float[] mat4x4) {
		float[] m = mat3x3;
		float[] r = mat4x4;

		r[0] = m[0];
		r[1] = m[1];
		r[2] = m[2];
		r[3] = 0f;

		r[4] = m[3];
		r[5] = m[4];
		r[6] = m[5];
		r[7] = 0f;

		r[8] = m[6];
		r[9] = m[7];
		r[10] = m[8];
		r[11] = 0f;

		r[12] = 0f;
		r[13] = 0f;
		r[14] = 0f;
		r[15] = 1f;
	}

	public static float min(float v1, float v2, float v3, float v4) {
		return Math.min(Math.min(v1, v2), Math.min(v3, v4));
	}

	public static float max(float v1, float v2, float v3, float v4) {
		return Math.max(Math.max(v1, v2), Math.max(v3, v4));
	}
}
