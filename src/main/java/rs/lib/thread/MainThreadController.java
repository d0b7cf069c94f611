/*
 * Controller for the Android main thread backed by a Handler. Posting, delaying and removing
 * callbacks go straight to the Handler, so tick does nothing and no tick signal exists. It
 * registers itself with RsThreadManager when constructed, keyed by the main looper's thread.
 */
package rs.lib.thread;

import android.os.Handler;
import android.os.Looper;

import rs.lib.event.Signal;

public class MainThreadController implements IThreadController {
	private Handler myHandler;
	private boolean myIsDisposing = false;
	private Deferrer myDeferrer;
	
	public MainThreadController(Handler handler) {
		myHandler = handler;
		// Registration works this early because getThread reads the main looper, not any field.
		RsThreadManager.registerThreadController(this);
		myDeferrer = new Deferrer(this);
	}
	
	@Override
	public void dispose() {
		RsThreadManager.unregisterThreadController(this);
	}

	@Override
	public void queueEvent(Runnable r) {
		myHandler.post(r);
	}
	
	@Override
	public void removeCallbacks(Runnable runnable) {
		myHandler.removeCallbacks(runnable);
	}

	@Override
	public void postDelayed(Runnable runnable, long millis) {
		myHandler.postDelayed(runnable, millis);
	}
	
	@Override
	public void tick() {
	}

	@Override
	public Signal getOnTickSignal() {
		return null;
	}

	@Override
	public Deferrer getDeferrer() {
		return myDeferrer;
	}
	
	@Override
	public void setDisposing(boolean val) {
		myIsDisposing = true;
	}
	
	@Override
	public boolean isDisposing() {
		return myIsDisposing;
	}
	
	@Override 
	public Thread getThread() {
		// Reports the main looper's thread whatever looper the Handler uses.
		return Looper.getMainLooper().getThread();
	}
}
