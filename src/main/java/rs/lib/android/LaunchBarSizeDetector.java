package rs.lib.android;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import rs.lib.RsSystemContext;

/**
 * Finds the launch bar (the system navigation bar) at the bottom of the screen: whether it is drawn
 * over the wallpaper, and its height in portrait.
 */
public class LaunchBarSizeDetector {
	private static LaunchBarSizeDetector ourInstance;

	private boolean myIsHardCover;
	private int myPortraitHeight;

	/**
	 * Built on first call from the context RsSystemContext holds, so that context must be set
	 * first. Synchronized so two threads never build two instances.
	 */
	public static synchronized LaunchBarSizeDetector geti() {
		if (ourInstance == null) {
			ourInstance = new LaunchBarSizeDetector(RsSystemContext.geti().getContext());
		}
		return ourInstance;
	}

	private LaunchBarSizeDetector(Context context) {
		Resources res = context.getResources();
		// The framework's own dimension resource. A device without it (id 0) counts as having no
		// bar.
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		myPortraitHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
		// Devices with hardware menu and back keys show no navigation bar, so nothing covers the
		// bottom of the wallpaper there.
		boolean hasKeys = ViewConfiguration.get(context).hasPermanentMenuKey() || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		if (hasKeys) {
			myPortraitHeight = 0;
		}
		// Set once here: the bar covers the wallpaper only when a height survived both checks.
		myIsHardCover = myPortraitHeight > 0;
	}

	/**
	 * True when the navigation bar is drawn over the bottom of the wallpaper.
	 */
	public boolean isHardCover() {
		return myIsHardCover;
	}

	/**
	 * The navigation bar's height in portrait, in pixels; 0 when there is none.
	 */
	public int getPortraitHeight() {
		return myPortraitHeight;
	}
}
