/*
 * Keeps a reference-counted cache of pixel buffers keyed by path, where an "assets:" prefix keeps
 * asset paths apart from file paths. requestBitmap counts a use and returns the bitmap if one is
 * already loaded. A BitmapLoadTask attaches itself to the entry through onLoadTaskStart and stores
 * its result through onLoadTaskFinish. releaseBitmap decrements the count; at zero it cancels any
 * pending load on the main thread, releases the pixels and removes the entry. Every method that
 * reads or changes the map is synchronized on the instance, except dump. geti returns null until
 * instantiate has been called with a Context.
 */
package rs.lib.bitmap;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rs.lib.D;
import rs.lib.RsSystemContext;

public class BitmapManager {

	private static final String ASSETS_KEY_PREFIX = "assets:";
	private Context myContext;
	/**
	 * Maps a key from createKey to its BitmapItem.
	 */
	private Map myKeyToItem = new HashMap();
	private static BitmapManager ourInstance;

	private BitmapManager(Context context) {
		myContext = context;
	}

	static public void instantiate(Context context) {
		ourInstance = new BitmapManager(context);
	}

	/**
	 * Creates the entry if it is absent and returns null while the bitmap is not yet loaded.
	 */
	synchronized public PixelBuffer requestBitmap(String path, boolean isAssetsPath) {
		String key = createKey(path, isAssetsPath);
		BitmapItem bi = (BitmapItem) myKeyToItem.get(key);
		if (bi == null) {
			bi = new BitmapItem();
			myKeyToItem.put(key, bi);
		}
		bi.requestCount++;
		if (D.TRACE_TEXTURE_MANAGEMENT) {
			D.p("requestBitmap(), path=" + path + ", counter=" + bi.requestCount);
		}

		return bi.bitmap;
	}

	synchronized public PixelBuffer getBitmap(String path, boolean isAssetsPath) {
		String key = createKey(path, isAssetsPath);
		BitmapItem bi = (BitmapItem) myKeyToItem.get(key);
		return bi==null ? null : bi.bitmap;
	}

	synchronized public BitmapLoadTask findLoadTask(String path, boolean isAssetsPath) {
		String key = createKey(path, isAssetsPath);
		BitmapItem bi = (BitmapItem) myKeyToItem.get(key);
		return (bi == null ? null : bi.task);
	}
	
	/**
	 * The entry must already exist from requestBitmap; otherwise the error is logged and the task
	 * is not tracked.
	 */
	synchronized void onLoadTaskStart(BitmapLoadTask task) {
		String key = createKey(task.getPath(), task.isAssetsPath());
		BitmapItem bi = (BitmapItem) myKeyToItem.get(key);
		if (bi == null) {
			D.severeStackTrace("BitmapManager.onLoadTaskStart(), task not found, path=" + task.getPath());
		} else {
			bi.task = task;
		}
	}

	synchronized void onLoadTaskFinish(BitmapLoadTask task) {
		// A cancelled task leaves the map alone, since its entry may have been removed or replaced
		// by releaseBitmap.
		if (task.isCancelled())
			return;
		String key = createKey(task.getPath(), task.isAssetsPath());
		BitmapItem bi = (BitmapItem) myKeyToItem.get(key);
		if (bi != null) {
			PixelBuffer bitmap = task.getBitmap();
			// A failed load keeps any bitmap already stored.
			if (bitmap != null)
				bi.bitmap = bitmap;
			bi.task = null;
		}
	}

	synchronized public void releaseBitmap(String path, boolean isAssetsPath) {
		String key = createKey(path, isAssetsPath);
		BitmapItem bi = (BitmapItem) myKeyToItem.get(key);
		if (bi==null) return;
		// A release without a matching request is logged and ignored.
		if (bi.requestCount < 1)
			D.severe("BitmapManager.releaseBitmap(), unexpected requestCount=" + bi.requestCount + ", path=" + path);
		else {
			bi.requestCount--;
			if (D.TRACE_TEXTURE_MANAGEMENT)
				D.p("releaseBitmap(), path=" + path + ", counter=" + bi.requestCount);
			if (bi.requestCount == 0) {
				if (bi.task!=null) {
					final BitmapLoadTask task = bi.task;
					// The reference is cleared at once, but cancel() runs later on the main
					// thread's queue.
					bi.task = null;
					RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
						public void run() {
							task.cancel();
						}
					});
				}
				if (bi.bitmap!=null) {
					bi.bitmap.release();
					if (D.TRACE_TEXTURE_MANAGEMENT)
					D.p("bitmap released "+bi.bitmap.getWidth()+"x"+bi.bitmap.getHeight()+", "+bi.bitmap.getWidth()*bi.bitmap.getHeight()*4/1000/1000+" MB, path="+path);
					bi.bitmap = null;
				}
				// The next request for this key starts a new entry with a count of 1.
				myKeyToItem.remove(key);
			}
		}
	}
	
	static int dumpCount = 0;
	public void dump() {
		// Prints only on every 200th call: calls 0, 200, 400 and so on.
		if (dumpCount % 200 == 0) {
			StringBuilder sb = new StringBuilder();
			Set<Map.Entry> ss = myKeyToItem.entrySet();
			for (Map.Entry e : ss) {
				BitmapItem bi = (BitmapItem)e.getValue();
				sb.append((String)e.getKey()+"("+bi.requestCount+") ");
			}
			D.p(sb.toString());
		}
		dumpCount += 1;
	}

	public Context getContext() {
		return myContext;
	}

	static public BitmapManager geti() {
		return ourInstance;
	}

	/**
	 * For example, ("a.png", true) gives "assets:a.png" and ("a.png", false) gives "a.png".
	 */
	static public String createKey(String path, boolean isAssetsPath) {
		if (isAssetsPath)
			return ASSETS_KEY_PREFIX + path;
		else
			return path;
	}

}
