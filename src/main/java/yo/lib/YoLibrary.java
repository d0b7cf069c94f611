/*
 * Keeps one library object per thread, holding a UI texture atlas, a weather UI and a sky image id
 * picker. instantiate creates one and registers it under the given thread, getThreadInstance looks
 * it up for the calling thread, and dispose unregisters it and releases its parts. The static map
 * is the only shared state and is guarded by the class lock.
 */
package yo.lib;

import java.util.HashMap;

import rs.lib.texture.TextureAtlas;

import yo.lib.ui.weather.SkyImageIdPicker;
import yo.lib.ui.weather.WeatherUi;

public class YoLibrary {
	public TextureAtlas uiAtlas;
	public WeatherUi weatherUi = new WeatherUi();
	
	/**
	 * The two paths below are built from this one once, when the class loads, so reassigning it
	 * later leaves them unchanged.
	 */
	static public String yowindowExternalStoragePath = "YoWindow";
	static public String landscapeGalleryExternalStoragePath = yowindowExternalStoragePath + "/landscape";
	static public String landscapePictureCacheExternalStoragePath = yowindowExternalStoragePath + "/landscape_picture_cache";
	
	private SkyImageIdPicker mySkyImageIdPicker;
	
	private Thread myThread;
	private YoLibrary(Thread th) {
		myThread = th;
		mySkyImageIdPicker = new SkyImageIdPicker();
	}

	/**
	 * Raw map from Thread to YoLibrary; every access holds the class lock, either through a static
	 * synchronized method or, in dispose, through a block synchronized on the class.
	 */
	private static HashMap ourThreadToInstance = new HashMap();

	/**
	 * The map is keyed by myThread, so the entry is removed before myThread is cleared; each part
	 * is nulled after disposal so a second call skips it.
	 */
	public synchronized void dispose() {
		synchronized (YoLibrary.class) {
			ourThreadToInstance.remove(myThread);
		}
		myThread = null;
		
		if (uiAtlas != null) {
			uiAtlas.dispose();
			uiAtlas = null;
		}
		
		if (weatherUi != null) {
			weatherUi.dispose();
			weatherUi = null;
		}
		
		if (mySkyImageIdPicker != null) {
			mySkyImageIdPicker.dispose();
			mySkyImageIdPicker = null;
		}
	}
	
    /**
     * A second call for the same thread replaces the earlier map entry without disposing it.
     */
    public static synchronized YoLibrary instantiate(Thread thread) {
   
        YoLibrary res = new YoLibrary(thread);
        ourThreadToInstance.put(thread, res);
        return res;
    }

	public SkyImageIdPicker getSkyImageIdPicker() {
		return mySkyImageIdPicker;
	}
	
    /**
     * Returns null when the calling thread never called instantiate or has disposed its instance.
     */
    public static synchronized YoLibrary getThreadInstance() {
    	return (YoLibrary)ourThreadToInstance.get(Thread.currentThread());
    }

	
}
