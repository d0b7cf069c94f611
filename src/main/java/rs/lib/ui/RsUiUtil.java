/*
 * Static Android window helpers: full-screen via window flags, a status bar height lookup, and
 * popup elevation applied only where the API level supports it.
 */
package rs.lib.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class RsUiUtil {

	public static void enterFullScreen(Activity activity) {
		enterFullScreen(activity, null);
	}
	
	@SuppressWarnings("deprecation")
	public static void enterFullScreen(Activity activity, View content) {
		// Hide the status bar.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Asks the system UI to hide the status bar and lay out content behind it; these flags need
	 * API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void enterFullScreenJellyBean(View content) {
		content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
		
	public static int findStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		// Looks up the platform dimension by name; an id of 0 means it was not found, and the
		// method then returns 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}
	
	@SuppressLint("NewApi")
	public static void setElevation(PopupWindow popupWindow, float elevation) {
		// PopupWindow.setElevation exists from API 21; older versions skip it, and the NewApi lint
		// warning is suppressed for this check.
		if(Build.VERSION.SDK_INT >= 21) {
			popupWindow.setElevation(elevation);
		}			
	}
}
