package rs.lib.android;

import android.content.Context;

import rs.lib.RsSystemContext;
import rs.lib.ui.RsUiUtil;

/**
 * Finds whether the system status bar is shown at the top of the screen, over the wallpaper.
 */
public class TopBarDetector {
	private static TopBarDetector ourInstance;

	/**
	 * True when the screen has a status bar.
	 */
	public boolean have;

	/**
	 * Built once, on first call, from the context RsSystemContext holds. The answer is fixed for
	 * the life of the process.
	 */
	public static synchronized TopBarDetector geti() {
		if (ourInstance == null) {
			ourInstance = new TopBarDetector(RsSystemContext.geti().getContext());
		}
		return ourInstance;
	}

	private TopBarDetector(Context context) {
		// Any positive status bar height counts as a bar.
		have = RsUiUtil.findStatusBarHeight(context) > 0;
	}
}
