/*
 * Wraps an IntBuffer of pixels with its width and height. create allocates through IntBufferUtil,
 * and release hands that buffer back; createFromBuffer wraps a Java int array, which release
 * leaves alone.
 */
package rs.lib.bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import rs.lib.util.IntBufferUtil;

public class PixelBuffer {
	
	public static PixelBuffer create(int w, int h) {
		// The requested size is four times the pixel count, matching the four bytes that
		// asIntBuffer packs into each int; a 2x3 buffer gives 6 int pixels.
		ByteBuffer bb = (ByteBuffer) ((Buffer) IntBufferUtil.create(w*h*4)).rewind();
		IntBuffer ib = bb.asIntBuffer();
		return new PixelBuffer(ib, w, h, true);
	}
	
	public static PixelBuffer createFromBuffer(int[] intBuf, int width, int height) {
		IntBuffer pixels = IntBuffer.wrap(intBuf);
		return new PixelBuffer (pixels, width, height, false);
	}

	public IntBuffer getPixels() {
		return myPixels;
	}

	public int getWidth() {
		return myWidth;
	}

	public int getHeight() {
		return myHeight;
	}
	
	public void release() {
		// Nulling myPixels makes a second call do nothing, and getPixels returns null afterwards.
		if (myIsNative && myPixels != null) {
			IntBufferUtil.release(myPixels);
			myPixels = null;
		}
	}

	private PixelBuffer(IntBuffer pixels, int w, int h, boolean isNative) {
		myPixels = pixels;
		myWidth = w;
		myHeight = h;
		myIsNative = isNative;
	}
	
	private IntBuffer myPixels;
	
	private final int myWidth;
	
	private final int myHeight;
	
	private final boolean myIsNative;

}
