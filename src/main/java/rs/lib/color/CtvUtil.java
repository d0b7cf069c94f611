/*
 * Builds, combines and applies color transform vectors of eight floats. The first four entries are
 * multipliers for red, green, blue and alpha, and the last four are offsets in 0..1 units. The
 * fill-style methods overwrite a vector the caller owns. concatTransforms and alphaMultiply write
 * into out, or into their first argument when out is null. copy allocates through createVector
 * only when it gets no out. fill pushes a finished vector onto a Sprite, or onto the visible
 * descendants of a container, and transformColor applies a vector to a packed RGB int.
 */
package rs.lib.color;

import rs.lib.D;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;

/**
 * Color transform vector is array of float numbers 8 elements length
 * where red scalr = vector[0], green scalr = vector[1], etc
 * red add = vector[4], etc.
 */
public class CtvUtil {

	public static final int COLOR_TRANSFORM_VECTOR_LENGTH = 8;
	
	public static void colorTransform(float[] v, int color) {
		colorTransform(v, color, 1f);
	}

	/**
	 * The RGB multipliers are zeroed, so the source color is dropped and the offsets alone supply
	 * the given color. For example, 0xFF8000 gives offsets 1.0, about 0.502 and 0, and any bits
	 * above the low 24 are ignored.
	 */
	public static void colorTransform(float[] v, int color, float alpha) {
		v[0] = 0;
		v[1] = 0;
		v[2] = 0;
		v[3] = alpha;
		
		v[4] = ((float)((color >> 16) & 0xFF))/255f;
		v[5] = ((float)((color >> 8) & 0xFF))/255f;
		v[6] = ((float)(color & 0xFF))/255f;
		v[7] = 0;
	}

	public static void alphaTransform(float[] v) {
		alphaTransform(v, 1f);
	}
	
	/**
	 * Leaves color untouched and only scales alpha, so alphaTransform(v, 1f) makes v the identity
	 * vector.
	 */
	public static void alphaTransform(float[] v, float alpha) {
		v[0] = 1f;
		v[1] = 1f;
		v[2] = 1f;
		v[3] = alpha;
		
		v[4] = 0;
		v[5] = 0;
		v[6] = 0;
		v[7] = 0;
	}
	
	public static void coverTransform(float[] v, int cover) {
		coverTransform(v, cover, 0);
	}
	
	/**
	 * Coverage is clamped to 0..1 and blends the source toward the cover color, with multipliers
	 * of 1 - n and offsets of cover times n. For example, n = 0.25 with cover 0xFF0000 gives
	 * multipliers of 0.75 and a red offset of 0.25.
	 */
	public static void coverTransform(float[] v, int cover, float nCoverage) {
		nCoverage = Math.max(0, Math.min(1, nCoverage));
		int coverRed = (cover >> 16) & 0xFF;
		int coverGreen = (cover >> 8) & 0xFF;
		int coverBlue = cover & 0xFF;
		float s = 255;
		
		float red = coverRed / s;
		float green = coverGreen / s;
		float blue = coverBlue / s;
		
		v[0] = 1f - nCoverage;
		v[1] = 1f - nCoverage;
		v[2] = 1f - nCoverage;
		v[3] = 1f;
		v[4] = red * nCoverage;
		v[5] = green * nCoverage;
		v[6] = blue * nCoverage;
		v[7] = 0;
	}
	
	/**
	 * A multiplicative tint: each channel is scaled by the matching channel of light, so 0xFFFFFF
	 * leaves colors unchanged and 0x000000 turns them black.
	 */
	public static void colorLightTransform(float[] v, int light) {
		v[0] = ((float)((light >> 16) & 0xFF))/255f;
		v[1] = ((float)((light >> 8) & 0xFF))/255f;
		v[2] = ((float)(light & 0xFF))/255f;
		v[3] = 1f;
		
		v[4] = 0;
		v[5] = 0;
		v[6] = 0;
		v[7] = 0;
	}

	public static float[] concatTransforms(float[] dst, float[] src) {
		return concatTransforms(dst, src, null);
	}
	
	/**
	 * Concatanates two transforms
	 * @param out receives the result; when null, dst is overwritten.
	 */
	public static float[] concatTransforms(float[] dst, float[] src, float[] out) {
		// If either side is null, the other array itself is returned, not a copy.
		if (src == null) {
			return dst;
		}
		if (dst == null) {
			return src;
		}
		
		float[] result = out != null ? out : dst;
		// dst is applied first and then src, so offset = dstOffset * srcMul + srcOffset. Offsets
		// are written before multipliers so that src[0..3] are still intact here even when out is
		// src. Example: dst red 0.5/0.2 and src red 0.5/0.1 give 0.25/0.2.
		result[4] = dst[4] * src[0] + src[4];
		result[5] = dst[5] * src[1] + src[5];
		result[6] = dst[6] * src[2] + src[6];
		result[7] = dst[7] * src[3] + src[7];
		result[0] = dst[0] * src[0];
		result[1] = dst[1] * src[1];
		result[2] = dst[2] * src[2];
		result[3] = dst[3] * src[3];
		
		return result;
	}
	
	public static float[] alphaMultiply(float[] a, float alpha) {
		return alphaMultiply(a, alpha, false, null);
	}
	
	/**
	 * The alpha slot is replaced, not multiplied, while the alpha offset is always scaled. The RGB
	 * entries are scaled only when premultiply is set. Example: [1,1,1,0.5, 0.2,0,0,0] with alpha
	 * 0.5 and premultiply gives [0.5,0.5,0.5,0.5, 0.1,0,0,0].
	 */
	public static float[] alphaMultiply(float[] a, float alpha, boolean premultiply, float[] out) {
		float[] result = out != null ? out : a;
		result[0] = a[0] * (premultiply ? alpha : 1);
		result[1] = a[1] * (premultiply ? alpha : 1);
		result[2] = a[2] * (premultiply ? alpha : 1);
		result[3] = alpha;
		
		result[4] = a[4] * (premultiply ? alpha : 1);
		result[5] = a[5] * (premultiply ? alpha : 1);
		result[6] = a[6] * (premultiply ? alpha : 1);
		result[7] = a[7] * alpha; 
		
		return result;
	}
	
	public static float[] copy(float[] v) {
		return copy(v, null);
	}
	
	/**
	 * v must hold at least eight entries, and a given out is reused rather than replaced.
	 */
	public static float[] copy(float[] v, float[] out) {
		float[] result = out;
		if (out == null) {
			result = createVector();
		}
		result[0] = v[0];
		result[1] = v[1];
		result[2] = v[2];
		result[3] = v[3];
		result[4] = v[4];
		result[5] = v[5];
		result[6] = v[6];
		result[7] = v[7];
		return result;
	}
	
	/**
	 * Two nulls count as equal and a single null does not. Arrays shorter than eight are logged
	 * and treated as unequal. Entries are compared with exact float equality.
	 */
	public static boolean equal(float[] a, float[] b) {
		boolean result = true;
		if ((a==null) != (b==null)) {
			return false;
		}
		if (a == null) {
			return true;
		}
		int l = COLOR_TRANSFORM_VECTOR_LENGTH;
		if (a.length < l || b.length < l) {
			D.severe("equalColorTransformVector(), length instanceof small, a.length=" + a.length + ", b.length=" + b.length);
			return false;
		}
		
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	public static void fillVectorWithLightAndCover(float[] vect, int light) {
		fillVectorWithLightAndCover(vect, light, 0xFFFFFF);
	}
	
	public static void fillVectorWithLightAndCover(float[] vect, int light, int cover) {
		fillVectorWithLightAndCover(vect, light, cover, 1);
	}
	
	/**
	 * Coverage comes from cover's top byte. The light RGB, scaled by 1 - coverage, becomes the
	 * multipliers, and the cover RGB, scaled by coverage, becomes the offsets. The default cover
	 * 0xFFFFFF has a top byte of 0, so the result is a pure light tint. Cover 0x80FF0000 gives
	 * coverage of about 0.502 and a red offset of about 0.502.
	 */
	public static void fillVectorWithLightAndCover(float[] vect, int light, int cover, float alpha) {
		float nCoverage = (float)((((cover >> 24) & 0xFF))) / 255f;
		
		float s = (float)(1 - nCoverage) / 255f;
		float lRed = (float)((light >> 16) & 0xFF) * s;
		float lGreen = (float)((light >> 8) & 0xFF) * s;
		float lBlue = (float)(light & 0xFF) * s;
		
		vect[0] = lRed;
		vect[1] = lGreen;
		vect[2] = lBlue;
		vect[3] = alpha;
		
		s = nCoverage / 255f;
		float coverRed = (float)((cover >> 16) & 0xFF) * s;
		float coverGreen = (float)((cover >> 8) & 0xFF) * s;
		float coverBlue = (float)(cover & 0xFF) * s;
		vect[4] = coverRed;
		vect[5] = coverGreen;
		vect[6] = coverBlue;
		vect[7] = 0f;
	}
	
	/**
	 * The argument order is source first, unlike copy. All src.length entries are copied, so dst
	 * must be at least that long.
	 */
	public static void fillVectorWithVector(float[] src, float[] dst) {
		for (int i = 0, n = src.length; i < n; i++) {
			dst[i] = src[i];
		}
	}
	
	/**
	 * A null vector does nothing. Sprites take the vector directly, and containers recurse only
	 * into visible children, so hidden subtrees keep their previous transform. Other display
	 * object types are ignored.
	 */
	public static void fill(DisplayObject dobj, float[] vector) {
		if (vector == null) {
			return;
		}
		
		if (dobj instanceof Sprite) {
			Sprite sprite = (Sprite)dobj;
			sprite.setColorTransform(vector);
		}
		else if (dobj instanceof DisplayObjectContainer) {
			DisplayObjectContainer cont = (DisplayObjectContainer)dobj;
			for (int i = 0; i < cont.children.size(); i++) {
				DisplayObject child = cont.getChildAt(i);
				if (child.isVisible()) {
					fill(child, vector);
				}
			}
		}
	}
	
	/**
	 * Each channel becomes channel * multiplier + offset * 255, rounded and capped at 255. The
	 * alpha entries and the input's top byte are dropped. Example: 0x808080 with multipliers of
	 * 0.5 and offsets of 0.5 gives 64 + 127.5, which rounds to 192, or 0xC0C0C0.
	 */
	public static int transformColor(int color, float[] transform) {
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color) & 0xFF;
		r = Math.min(255, Math.round(r * transform[0] + transform[4] * 255f));
		g = Math.min(255, Math.round(g * transform[1] + transform[5] * 255f));
		b = Math.min(255, Math.round(b * transform[2] + transform[6] * 255f));
		return (r << 16) + (g << 8) + b;
	}
	
	/**
	 * The identity transform: all multipliers are 1 and all offsets are 0.
	 */
	public static float[] createVector() {
		float[] result = new float[] {
				1f, 1f, 1f, 1f,
				0f, 0f, 0f, 0f };
		return result;
	}
	
	/**
	 * Prints the multipliers and the offsets on two lines, or "[empty]" for null.
	 */
	public static String format(float[] v) {
		String result = "[empty]";
		if (v != null) {
			result = "" + v[0] + ", " + v[1] + ", " + v[2] + ", " + v[3] + "\n"
					+ v[4] + ", " + v[5] + ", " + v[6] + ", " + v[7];
		}
		return result;
	}
	
}
