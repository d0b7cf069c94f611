package rs.lib.bitmap;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.task.Task;
import rs.lib.task.TaskEvent;

/**
 * Hands out a bitmap by path, reusing a cached one when possible and otherwise joining or starting
 * a load on the main thread.
 */
public class BitmapRequestLoadTask extends Task {

	public BitmapRequestLoadTask(String path, boolean isFromAssets) {
		myPath = path;
		myIsAssetsPath = isFromAssets;
	}
	
	@Override
	protected void doStart() {
		myBitmap = BitmapManager.geti().requestBitmap(myPath, myIsAssetsPath);
		if (myBitmap != null) {
			done();
		}
		else {
			// Load tasks are looked up and started only on the main thread, so two requests for
			// one path share a single load.
			RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
				@Override
				public void run() {
					BitmapLoadTask task = BitmapManager.geti().findLoadTask(myPath, myIsAssetsPath);
					if (task != null) {
						task.onFinishSignal.add(onLoadFinish);
					}
					else {
						// Checked again here because a load may have finished between the first
						// request and this queued run.
						myBitmap = BitmapManager.geti().getBitmap(myPath, myIsAssetsPath);
						if (myBitmap != null) {
							done();
						}
						else {
							task = new BitmapLoadTask(myPath, myIsAssetsPath);
							task.onFinishSignal.add(onLoadFinish);
							myLoadTask = task;
							task.start();
						}
					}
				}
			});
		}
	}
	
	EventListener onLoadFinish = new EventListener() {
		public void onEvent(Event e) {
			BitmapLoadTask task = (BitmapLoadTask)((TaskEvent)e).getTask();
			// The listener is removed at once so a shared load task does not keep this request
			// alive.
			task.onFinishSignal.remove(this);
			if (task.isCancelled()) return;
			
			final PixelBuffer bitmap = task.getBitmap();
			final Exception error = task.getError();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					myLoadTask = null;
					myBitmap = bitmap;
					if (error != null) {
						errorFinish(error);
					}
					else if (myBitmap == null) throw new RuntimeException("bitmap missing");
					else if(!myIsCancelled) {
						done();
					}
				}
			};
			// The result is applied on the thread that started this task; when already there it
			// runs inline.
			if (Thread.currentThread() != myThread) {
				myThreadController.queueEvent(r);
				
			}
			else {
				r.run();
			}
		}
	};
	
	@Override
	protected void doCancel() {
		// The reference taken by requestBitmap is dropped at once; this request stops listening to
		// the inner load later on the main thread, where myLoadTask is written. The load itself
		// keeps running while the manager still holds it for other requests of the same path.
		BitmapManager.geti().releaseBitmap(myPath, myIsAssetsPath);
		
        RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myLoadTask != null) {
					myLoadTask.onFinishSignal.remove(onLoadFinish);
					// A load that the manager no longer tracks has no other request waiting on it.
					if (BitmapManager.geti().findLoadTask(myPath, myIsAssetsPath) != myLoadTask) {
						myLoadTask.cancel();
					}
					myLoadTask = null;
				}
			}
		});
	}
	
	public PixelBuffer getBitmap() {
		return myBitmap;
	}
	
	public void releaseBitmap() {
		BitmapManager.geti().releaseBitmap(myPath, myIsAssetsPath);
		myBitmap = null;
	}

	@Override
	public String toString() {
		return super.toString() + ", myPath=" + myPath;
	}

	PixelBuffer myBitmap;
	
	String myPath;
	
	boolean myIsAssetsPath;
	
	BitmapLoadTask myLoadTask;
}
