/*
 * Makes sure a BaseTexture has pixels, creating the texture through the renderer when it is given
 * a path. doStart finishes at once if the texture already has pixels or BitmapManager already
 * holds the bitmap. Otherwise it starts a BitmapRequestLoadTask and waits for its finish signal.
 * The listener then cancels this task if the request was cancelled, or fails it if no bitmap
 * arrived. If a bitmap did arrive, the listener hands it to the texture, or releases it when the
 * texture is disposed or already filled. doCancel detaches from the pending request and cancels
 * it.
 */
package rs.lib.pixi;

import rs.lib.D;
import rs.lib.bitmap.BitmapManager;
import rs.lib.bitmap.BitmapRequestLoadTask;
import rs.lib.bitmap.PixelBuffer;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

public class BaseTextureLoadTask extends Task {

	public final BaseTexture myBaseTexture;

	BitmapRequestLoadTask myBitmapRequestTask;

	private final EventListener onBitmapLoadFinish = new EventListener() {
		@Override
		public void onEvent(Event aEvent) {
			// Cleared first, so a later doCancel does not try to cancel a request that has already
			// finished.
			myBitmapRequestTask = null;
			BitmapRequestLoadTask task = (BitmapRequestLoadTask) ((TaskEvent) aEvent).getTask();
			task.onFinishSignal.remove(this);
			if (task.isCancelled()) {
				cancel();
			} else {
				PixelBuffer bitmap = task.getBitmap();
				if (bitmap == null) {
					String error = "BaseTextureLoadTask.onBitmapLoadFinish(), bitmap missing, path="
							+ myBaseTexture.getPath() + ", error=" + task.getError() + ", cancelled="
							+ task.isCancelled() + ", finished=" + task.isFinished();
					D.severe(error);
					task.releaseBitmap();
					errorFinish(new Exception(error));
				} else if (!myBaseTexture.isDisposed() && myBaseTexture.getPixelBuffer() == null) {
					myBaseTexture.setPixelBuffer(bitmap);
					done();
				} else {
					// The texture was disposed or got pixels in the meantime, so the loaded bitmap
					// is released instead of being attached.
					task.releaseBitmap();
					done();
				}
			}

		}
	};

	public BaseTextureLoadTask(PixiRenderer aRenderer, String aPath, boolean aIsAssetsPath) {
		super();
		myBaseTexture = aRenderer.createTexture(aPath, aIsAssetsPath);
	}

	public BaseTextureLoadTask(PixiRenderer aRenderer, String aPath) {
		this(aRenderer, aPath, true);
	}

	public BaseTextureLoadTask(BaseTexture aBaseTexture) {
		super();
		myBaseTexture = aBaseTexture;
	}

	@Override
	protected void doStart() {
		if(D.TRACE_TEXTURE_MANAGEMENT) D.p("BaseTextureLoadTask.doStart(), path=" + myBaseTexture.getPath());
		
		
		if (myBaseTexture.getPixelBuffer() != null) {
			done();
			return;
		}

		String path = myBaseTexture.getPath();
		boolean isAssetsPath = myBaseTexture.isAssetsPath();
		PixelBuffer pixels = BitmapManager.geti().getBitmap(path, isAssetsPath);
		if(pixels!=null) {
			// Same steps as the BaseTexture constructor: the cached bitmap is requested before it
			// is attached, so the releaseBitmap the texture makes on dispose has a matching
			// request.
			BitmapManager.geti().requestBitmap(path, isAssetsPath);
			myBaseTexture.setPixelBuffer(pixels);
			done();
		} else {
			myBitmapRequestTask = new BitmapRequestLoadTask(path, isAssetsPath);
			myBitmapRequestTask.onFinishSignal.add(onBitmapLoadFinish);
			myBitmapRequestTask.start();
		}
	}

	@Override
	protected void doFinish(TaskEvent aEvent) {
		

	}

	@Override
	protected void doCancel() {
		if (myBitmapRequestTask != null) {
			// The listener is removed before cancelling, so the cancellation does not call back
			// into this task.
			myBitmapRequestTask.onFinishSignal.remove(onBitmapLoadFinish);
			myBitmapRequestTask.cancel();
			myBitmapRequestTask = null;
		}

	}

	public BaseTexture getTexture() {
		return myBaseTexture;
	}
}
