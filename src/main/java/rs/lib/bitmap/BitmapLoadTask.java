/*
 * Loads a bitmap from an asset or file path on a new thread through LoadRunnable, registering with
 * BitmapManager on start and reporting to it on finish. The static initializer loads the "rslib"
 * native library, which provides the native PNG decoder. LoadRunnable queues onLoadFinish onto the
 * task's thread controller. A cancelled task releases its pixels and does not complete. On
 * success, getBitmap returns the pixels only while BitmapManager.onLoadTaskFinish and done() run.
 */
package rs.lib.bitmap;

import android.content.res.AssetManager;

import java.nio.IntBuffer;

import rs.lib.D;
import rs.lib.task.Task;

public class BitmapLoadTask extends Task {

	static public boolean nativeLoad = true;
	private LoadRunnable myLoadRunnable;
	private PixelBuffer myBitmap;
	private String myPath;
	private static long ourBenchTime = 0;
	boolean myIsAssetsPath;
	
	static {
		System.loadLibrary("rslib");
	}
	
	public BitmapLoadTask(String path, boolean isAssetsPath) {
		myPath = path;
		myIsAssetsPath = isAssetsPath;
	}
	
	@Override
	protected void doStart() {
		// Requires that BitmapManager.instantiate has already been called.
		if (BitmapManager.geti()==null) {
			errorFinish(new Exception("BitmapManager is not initialized yet"));
			return;
		}
		
		// Registers before the thread starts, so the manager's entry already points at this task
		// when the result arrives.
		BitmapManager.geti().onLoadTaskStart(this);
		AssetManager am = BitmapManager.geti().getContext().getAssets();
		myLoadRunnable = new LoadRunnable(this, am, myPath);
		Thread t = new Thread(myLoadRunnable);
		t.start();
	}

	final void onLoadFinish(PixelBuffer bitmap, Exception error) {
		if (myIsCancelled) {
			if (bitmap!=null) {
				bitmap.release();
				if (D.TRACE_TEXTURE_MANAGEMENT)
					D.p("bitmap released "+bitmap.getWidth()+"x"+bitmap.getHeight()+", "+bitmap.getWidth()*bitmap.getHeight()*4/1000/1000+" MB, path="+myPath);
				bitmap = null;
			}
			// Always null here, so a cancelled task exposes no bitmap.
			myBitmap = bitmap;
			BitmapManager.geti().onLoadTaskFinish(this);
			return;
		}
		
		myBitmap = bitmap;
		// The manager must read the bitmap before done(), because the task drops its reference
		// right after completing.
		BitmapManager.geti().onLoadTaskFinish(this);
		if (bitmap==null)
			errorFinish(error);
		else {
			done();
			myBitmap = null;
		}
	}

	public String getPath() {
		return myPath;
	}

	public boolean isAssetsPath() {
		return myIsAssetsPath;
	}
	/**
	 * Native decoder that fills the given pixel buffer with the image at path inside the assets.
	 */
	static native void load(AssetManager am, IntBuffer out, String path);
	
	public PixelBuffer getBitmap() {
		return myBitmap;
	}	
}
