/*
 * TextureManager tracks each BaseTexture created through it and maps it, by hashCode, to a GL
 * texture name. bindTexture uploads pixels lazily on first bind, applies wrap and filter
 * parameters, and may free the pixel buffer. unregisterTexture queues GL names for deletion, and
 * update() deletes them later. invalidateTextures drops every mapping and starts a composite task
 * that reloads each registered texture. texSubImage2D defers partial updates to the renderer's
 * onDrawCalls queue.
 */
package rs.lib.pixi;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Looper;
import android.util.SparseIntArray;

import java.util.LinkedList;
import java.util.Vector;

import rs.lib.D;
import rs.lib.bitmap.BitmapManager;
import rs.lib.bitmap.PixelBuffer;
import rs.lib.event.Signal;
import rs.lib.task.CompositeTask;

public class TextureManager {

	private PixiRenderer myPixiRenderer;
	/**
	 * Keys are BaseTexture hash codes and values are GL texture names; lookups use -1 to mean
	 * absent.
	 */
	private SparseIntArray myGLTextureMap = new SparseIntArray();
	/**
	 * Hash codes waiting for glDeleteTextures, emptied by update().
	 */
	private Vector myTextureIdsToDestroy = new Vector();
	private LinkedList myTextures = new LinkedList();
	private CompositeTask myReloadTask = null;
	public final Signal onReloadStarted = new Signal();
	
	/**
	 * Raised on each upload, lowered on unregister, and reset to 0 by invalidateTextures.
	 */
	public double consumedGpuMb = 0;

	public TextureManager(PixiRenderer renderer) {
		myPixiRenderer = renderer;
	}
	
	public void dispose() {
		myGLTextureMap.clear();
		myGLTextureMap = null;
		
		myTextureIdsToDestroy.clear();
		myTextureIdsToDestroy = null;
		
		myTextures.clear();
		myTextures = null;
		
		myPixiRenderer = null;
	}
	
	public CompositeTask getReloadTask() {
		return myReloadTask;
	}
	
	public void texSubImage2D(final BaseTexture texture, final int x, final int y, final Bitmap source) {
		// The texture must be registered. The upload runs later in the queued Runnable, which
		// binds first so the sub-image lands in this texture at texel offset (x, y).
		if (!myTextures.contains(texture))
			throw new RuntimeException("TextureManager.texSubImage2D(), texture is missing in myTextures, path=" + texture.getPath());
		
		myPixiRenderer.onDrawCalls.add(new Runnable() {
			
			@Override
			public void run() {
				bindTexture(texture, texture.filtering);
				
				GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, source, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
				checkGlError("glTexSubImage2D");				
			}
		});
	}
	
	/**
	 * Each factory registers the new texture, because bindTexture and texSubImage2D reject
	 * unregistered ones.
	 */
	protected BaseTexture createTexture(String path, boolean repeatMode) {
		BaseTexture texture = new BaseTexture(this, path, repeatMode);
		registerTexture(texture);
		return texture;
	}

	protected BaseTexture createTexture(PixelBuffer pixelBuffer) {
		BaseTexture texture = new BaseTexture(this, pixelBuffer);
		registerTexture(texture);
		return texture;

	}
	
	protected BaseTexture createTexture(Bitmap bitmap) {
		BaseTexture texture = new BaseTexture(this, bitmap);
		registerTexture(texture);
		return texture;

	}
	
	protected boolean bindTexture(BaseTexture texture, int filtering) {
		// A call on the main thread is only logged, not blocked.
		if (Looper.getMainLooper().getThread() == Thread.currentThread())
			D.severeStackTrace("TextureManager.bindTexture() is not expected to be called in main thread=" + Thread.currentThread());
		
		boolean ok = false;
		
		if (!myTextures.contains(texture))
			throw new RuntimeException("TextureManager.bindTexture(), texture is missing in myTextures, path=" + texture.getPath());
		
		int hash = texture.hashCode();
		// -1 means no GL texture exists yet, so the texture is uploaded. Otherwise the existing
		// name is bound and the parameters are reapplied.
		int textureHandle = myGLTextureMap.get(hash, -1);
		if (textureHandle == -1) {
			PixelBuffer pixelBuffer = texture.getPixelBuffer();
			// Without a pixel buffer nothing is bound and false is returned.
			if (pixelBuffer != null) {
				if (D.TRACE_TEXTURE_MANAGEMENT)
					D.p("bindTexture(), path=" + texture.getPath() + ", texture.repeatMode=" + texture.getRepeatMode() + ", filtering=" + filtering);
				
				int[] ids = new int[] { 0 };
				// glGenTextures writes the new name into ids[0], and it is mapped before the
				// upload.
				GLES20.glGenTextures(1, ids, 0);
				int id = ids[0];
				myGLTextureMap.put(hash, id);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
				
				int width = texture.myWidth;
				int height = texture.myHeight;
				// 4 bytes per RGBA texel: a 1024x1024 texture adds 4 MB.
				consumedGpuMb += (width * height * 4) / 1024 / 1024;
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer.getPixels());
				// A fresh image has no mipmaps; setFiltering generates them when trilinear
				// filtering is requested.
				texture.myMipMapGenerated = false;

				selectRepeatMode(texture);
				setFiltering(texture, filtering);
				if (D.TRACE_TEXTURE_MANAGEMENT) {
				}
				switch(texture.memoryPolicy) {
				
					// Release the pixel buffer after upload unless the renderer keeps bitmaps in memory.
					case 0: {
						if (!myPixiRenderer.keepBitmapsInMemory)
							texture.releasePixelBuffer();
					}
					break;

					// Always release the pixel buffer as soon as the texture is bound.
					case 2: {
						texture.releasePixelBuffer();
					}
					break;
					
					// Any other policy keeps the pixel buffer.
					default:
				}
				ok = true;
			}
		} else {
			if (D.TRACE_TEXTURE_MANAGEMENT && texture.getPath().equals("clip/stage/foreground/burdocks/summer.png")) {
			}

			// Wrap and filter are reapplied on every bind because callers may pass a different
			// filtering each time.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
			selectRepeatMode(texture);
			setFiltering(texture, filtering);
			ok = true;

		}
		
		return ok;
	}

	protected void checkGlError(String op) {
		int error;
		// Each glGetError call returns one queued error flag, so the loop drains and logs all of
		// them.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			D.severe(op + ", glError " + error);
		}
	}
	
	protected void registerTexture(BaseTexture texture)  {
		myTextures.add(texture);
	}	
	
	protected void unregisterTexture(BaseTexture texture)  {
		int hash = texture.hashCode();
		int textureHandle = myGLTextureMap.get(hash, -1);
		if (textureHandle != -1) {
			// Only textures that have a GL name are queued, and the GL deletion itself happens
			// later in update().
			myTextureIdsToDestroy.add(hash);
			
			int width = texture.getWidth();
			int height = texture.getHeight();
			int bytes = width * height * 4;
			double mb = bytes / 1000 / 1000;
			consumedGpuMb -= mb;
			
			if (D.TRACE_TEXTURE_MANAGEMENT) 
				D.p("Unregister texture, " + width + "x" + height + ", mb=" + mb + ", path=" + texture.getPath());
		} else {
			if (D.TRACE_TEXTURE_MANAGEMENT) 
				D.p("Unregister texture, texture was not bind, path=" + texture.getPath() + ", skipped");
		}
		
		// Removed either way, so a later bind of this texture throws.
		myTextures.remove(texture);
	}		
	
	protected void update() {
		if (D.debug && D.TRACE_TEXTURE_MANAGEMENT) {
			BitmapManager.geti().dump();
		}
		
		if (!myTextureIdsToDestroy.isEmpty()) {
			int len = myTextureIdsToDestroy.size();
			for (int i = 0; i < len; i++) {
				// Entries are boxed Integers; the mapping is removed before its GL name is
				// deleted.
				int hash = (Integer)myTextureIdsToDestroy.get(i);
				int glTextureId = myGLTextureMap.get(hash, -1);
				myGLTextureMap.delete(hash);
				
				int[] list = new int[] { glTextureId };
				GLES20.glDeleteTextures(1, list, 0);
			}
			
			myTextureIdsToDestroy.clear();
		}
	}
	
	protected void invalidateTextures() {
		if (D.TRACE_TEXTURE_MANAGEMENT)
			D.p("RELOAD TEXTURES, TextureManager.invalidateTextures(), myTextures.size()=" + myTextures.size());
	
		// Mappings are dropped without calling glDeleteTextures, so the next bind of each texture
		// takes the upload path. Pending deletions are cleared because their mappings are gone.
		consumedGpuMb = 0;
		myGLTextureMap.clear();

		myReloadTask = new CompositeTask();
		myReloadTask.setName("TextureManager.ReloadTask");
		
		int len = myTextures.size();
		for (int i = 0; i < len; i++) {
			// One BaseTextureLoadTask is queued per registered texture.
			BaseTexture texture = (BaseTexture) myTextures.get(i);
			BaseTextureLoadTask task = new BaseTextureLoadTask(texture);
			myReloadTask.add(task);			
		}
		
		myTextureIdsToDestroy.clear();
		
		// Dispatched before start so listeners can already reach the task through getReloadTask.
		onReloadStarted.dispatch(null);
		
		myReloadTask.start();
	}

	private void setFiltering(BaseTexture texture, int filtering) {
		
		// FILTER_DEFAULT or an unknown value sets no parameters and leaves the texture's current
		// GL filter state.
		switch (filtering) {
		
			case Sprite.FILTER_NEAREST: {
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			}
			break;

			
			case Sprite.FILTER_BILINEAR: {			
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			}
			break;
			
			case Sprite.FILTER_TRILINEAR: {
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
			    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			    // Trilinear filtering needs mipmaps; they are generated at most once per upload,
			    // as tracked by myMipMapGenerated.
			    if (!texture.myMipMapGenerated) {
			    	GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			    	texture.myMipMapGenerated = true;
			    }
			}
		}		
	}

	private void selectRepeatMode(BaseTexture texture) {
		// Repeat mode tiles the texture; otherwise coordinates clamp to the edge texels.
		if (texture.getRepeatMode()) {
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		} else {
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}		
	}
	

}
