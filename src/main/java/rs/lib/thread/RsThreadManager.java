/*
 * Static registry from thread id to controller, so code can find the controller and Deferrer of
 * the thread it is running on. All map access goes through one lock. Registering another
 * controller for the same thread replaces the earlier one.
 */
package rs.lib.thread;

import java.util.HashMap;
import java.util.Map;

public class RsThreadManager {
	private static Map myThreadIdToController;
	private static Object ourLock;
	
	static {
		myThreadIdToController = new HashMap();
		ourLock = new Object();
	}
	
	public static void registerThreadController(IThreadController obj) {
		synchronized (ourLock) {
			if (obj.getThread() == null) throw new RuntimeException("RsThreadManager.registerThreadController(), the thread is null");
			myThreadIdToController.put(obj.getThread().getId(), obj);
		}
	}
	
	public static void unregisterThreadController(IThreadController obj) {
		synchronized (ourLock) {
			// A controller without a thread is ignored.
			if (obj.getThread() != null) myThreadIdToController.remove(obj.getThread().getId());
		}		
	}
	
	public static IThreadController getCurrentThreadController() {
		return getThreadController(Thread.currentThread());
	}
	
	public static IThreadController getThreadController(Thread trd) {
		synchronized (ourLock) {
			return (IThreadController)myThreadIdToController.get(trd.getId());			
		}
	}
	
	/**
	 * On a thread with no registered controller the lookup yields null, and this call throws
	 * NullPointerException.
	 */
	public static Deferrer getCurrentDeferrer() {
		return getCurrentThreadController().getDeferrer();
	}
	
}
