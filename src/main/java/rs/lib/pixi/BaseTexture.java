/*
 * Holds the pixel data and size of one texture, which comes either from a path resolved through
 * BitmapManager or from an in-memory buffer or Android Bitmap. For a path, pixels are attached at
 * construction only if BitmapManager already holds them. Otherwise the buffer stays null and width
 * and height stay -1 until setPixelBuffer is called, for example by BaseTextureLoadTask. Each
 * setPixelBuffer updates the size and dispatches onReload. dispose releases path-based pixels to
 * BitmapManager and unregisters the texture from its TextureManager.
 */
package rs.lib.pixi;

import android.graphics.Bitmap;

import rs.lib.D;
import rs.lib.bitmap.BitmapManager;
import rs.lib.bitmap.PixelBuffer;
import rs.lib.event.Signal;
import rs.lib.gl.TextureUtil;

public class BaseTexture {
	public Signal onReload = new Signal();	

	public int dpiId = -1;
	public int filtering = 0;
	public int memoryPolicy = 0; //see MEMORY_POLICY_...

	private String myPath;
	private TextureManager myTextureManager;
	private boolean myIsAssetsPath = false;
	
	protected int myWidth = -1;
	protected int myHeight = -1;

	private boolean myIsDisposed = false;
	private boolean myRepeatMode = false;
	protected boolean myMipMapGenerated = false;
	private PixelBuffer myPixelBuffer = null;

	public static final int MEMORY_POLICY_DEFAULT = 0;
	public static final int MEMORY_POLICY_KEEP = 1;
	public static final int MEMORY_POLICY_FREE = 2;

	protected BaseTexture(TextureManager aTextureManager, String aPath, boolean aIsAssetsPath) {
		super();

		myPath = aPath;
		myIsAssetsPath = aIsAssetsPath; 

		myTextureManager = aTextureManager;

		PixelBuffer pixels = BitmapManager.geti().getBitmap(aPath, aIsAssetsPath);
		if(pixels!=null) {
			// releasePixelBuffer later calls releaseBitmap for this same path and flag.
			BitmapManager.geti().requestBitmap(aPath, aIsAssetsPath);
			setPixelBuffer(pixels);
		} 
		
	}

	protected BaseTexture(TextureManager aTextureManager, PixelBuffer aBitmap) {
		super();
		myPath = null;

		setPixelBuffer(aBitmap);
		myTextureManager = aTextureManager;
	}

	protected BaseTexture(TextureManager aTextureManager, Bitmap aBitmap) {
		super();

		PixelBuffer buffer = TextureUtil.createPixelBufferFromBitmap(aBitmap);
		myPath = null;
		setPixelBuffer(buffer);
		myTextureManager = aTextureManager;
	}

	public void dispose() {
		// A second dispose only logs, so the bitmap is not released and the texture is not
		// unregistered twice.
		if(myIsDisposed) {
			D.severe("texture is already disposed, skipped, path="+myPath);			
		} else {
			myIsDisposed = true;
			releasePixelBuffer();
			myTextureManager.unregisterTexture(this);
		}
	}

	public void setRepeatMode(boolean aValue) {
		if(myRepeatMode!=aValue) {
			myRepeatMode = aValue;
		}
	}

	public int getWidth() {
		return myWidth;
	}

	public int getHeight() {
		return myHeight;
	}

	public String getPath() {
		return myPath;
	}

	public boolean isAssetsPath() {
		return myIsAssetsPath;
	}

	public boolean isDisposed() {
		return myIsDisposed;
	}

	public PixelBuffer getPixelBuffer() {
		return myPixelBuffer;
	}

	public void setPixelBuffer(PixelBuffer aPixelBuffer) {
		myPixelBuffer = aPixelBuffer;
		// The buffer must not be null, since the size is read straight from it.
		myWidth = myPixelBuffer.getWidth();
		myHeight = myPixelBuffer.getHeight();
		onReload.dispatch(null);
	}

	protected void releasePixelBuffer() {
		// Only path-based buffers are dropped and handed back to BitmapManager; buffers given in
		// memory stay referenced.
		if(myPath!=null && myPixelBuffer != null) {
			myPixelBuffer = null;	
			BitmapManager.geti().releaseBitmap(myPath, myIsAssetsPath);
		}
	}

	public boolean getRepeatMode() {
		return myRepeatMode;
	}

	public TextureManager getTextureManager() {
		return myTextureManager;
	}

}
