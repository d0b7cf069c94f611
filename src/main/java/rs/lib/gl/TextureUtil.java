package rs.lib.gl;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import rs.lib.bitmap.PixelBuffer;

/**
 * Bitmap to texture pixel conversion for the engine's GL upload path.
 */
public class TextureUtil {

	/**
	 * Copies the bitmap into a new native PixelBuffer as RGBA bytes in memory order (what
	 * glTexImage2D with GL_RGBA/GL_UNSIGNED_BYTE reads), not premultiplied, like the native PNG
	 * loader. The bitmap may be recycled afterwards.
	 */
	public static PixelBuffer createPixelBufferFromBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		PixelBuffer result = PixelBuffer.create(w, h);
		// The buffer is a big-endian int view of bytes, so 0xRRGGBBAA lands as R, G, B, A.
		IntBuffer pixels = result.getPixels();
		for (int i = 0; i < argb.length; i++) {
			int c = argb[i];
			// Rotating left by 8 moves alpha from the top byte to the bottom. For example,
			// 0x80FF0000 (half-transparent red) becomes 0xFF000080, stored as bytes FF 00 00 80.
			pixels.put(i, (c << 8) | (c >>> 24));
		}
		return result;
	}
}
