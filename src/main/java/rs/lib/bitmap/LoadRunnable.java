/*
 * Runs on a background thread for BitmapLoadTask: it decodes the image, then queues a callback on
 * the task's thread controller so that onLoadFinish runs there. PNG assets use the native path
 * when nativeLoad is set: the width and height are read from the file header, a PixelBuffer is
 * allocated, and the native load fills it. Everything else is decoded with Android's
 * BitmapFactory, converted into a PixelBuffer, and the Bitmap is recycled.
 */
package rs.lib.bitmap;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import rs.lib.D;
import rs.lib.gl.TextureUtil;

class LoadRunnable implements Runnable {
	final BitmapLoadTask myTask;
	private AssetManager myAssetManager;
	private String myPath;
	
	PixelBuffer myBitmap;

	public LoadRunnable(BitmapLoadTask bitmapLoadTask, AssetManager am, String path) {
		myTask = bitmapLoadTask;
		myAssetManager = am;
		myPath = path;
	}

	@Override
	public void run() {
		// The suffix check is case-sensitive, so ".PNG" takes the Java path.
		boolean isPng = myPath.endsWith(".png");
		if (BitmapLoadTask.nativeLoad && isPng && myTask.myIsAssetsPath)
			myBitmap = loadNative();
		else
			myBitmap = loadJava();
		myTask.myThreadController.queueEvent(new Runnable(){ 
			public void run() {
				Exception error = null;
				// A null result from either path is reported as a generic error.
				if (myBitmap==null) error = new RuntimeException("Unknown error");
				myTask.onLoadFinish(myBitmap, error);
			}
		});
		
	}
	
	private PixelBuffer loadJava() {
		try {
			Bitmap b;
			if (myTask.myIsAssetsPath)
				b = BitmapFactory.decodeStream(myAssetManager.open(myPath));
			else
				b = BitmapFactory.decodeFile(myPath);
			// BitmapFactory returns null for data it cannot decode.
			if (b == null) {
				D.severe("bitmap decode failed, path: \""+myPath+"\"");
				return null;
			}
			PixelBuffer res = TextureUtil.createPixelBufferFromBitmap(b);
			b.recycle();
			return res;
		} catch (IOException e) {
			D.severe("bitmap not found, path: \""+myPath+"\"", e);
		}
		return null;
	}

	private PixelBuffer loadNative() {
		PixelBuffer res = null;
		// A PNG begins with an 8-byte signature and then the IHDR chunk's length and type, so the
		// width sits at bytes 16–19 and the height at bytes 20–23, both big-endian.
		byte[] header = new byte[24];
		IOException ex = null;
		InputStream is = null;
		try {
			is = myAssetManager.open(myPath);
			is.read(header, 0, header.length);
		} catch (IOException e) {
			ex = e;
			D.severe("PNG load error, path="+myPath+", e...\n"+e.getMessage());
		} finally {
			if (is!=null) 
				try {
					is.close();
				} catch (IOException e) {
					D.severe("PNG load error, path="+myPath+", e...\n"+e.getMessage());
				} 
		}
		if (ex==null) {
			// For example, bytes 00 00 01 00 give 256.
			int width = ((header[16]&0xFF)<<24)|((header[17]&0xFF)<<16)|((header[18]&0xFF)<<8)|(header[19]&0xFF);
			int height = ((header[20]&0xFF)<<24)|((header[21]&0xFF)<<16)|((header[22]&0xFF)<<8)|(header[23]&0xFF);
			try {
				res = PixelBuffer.create(width, height);
			} catch(OutOfMemoryError e) {
				D.severe("PNG load error, path="+myPath+", e...\n"+e.getMessage());
				// Returns null, which the callback turns into the generic error.
				return res;
			}
			myTask.load(myAssetManager, res.getPixels(), myPath);
		}
		return res;
	}
	
}
