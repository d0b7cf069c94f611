/*
 * Reads the display size, screen-size class and density once in init and keeps them in static
 * fields, which the getters and dpi helpers then read. Values in D.SCREEN_WIDTH, D.SCREEN_HEIGHT
 * and D.DPI replace the measured ones when they are not -1. Until init runs, width and height are
 * 0, the size points are null, density is NaN and uiDpiId stays HDPI.
 */
package rs.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import rs.lib.util.RsAndroidUtil;

/**
 * Detects relevant properties of the device.
 */

public class DeviceProfile {
	/**
	 * Indices into dpiScales and dpiNames; suggestUiDpiId returns only 0 to 4, so it never
	 * suggests XXXHDPI.
	 */
	public static final int LDPI = 0;
	public static final int MDPI = 1;
	public static final int HDPI = 2;
	public static final int XHDPI = 3;
	public static final int XXHDPI = 4;
	public static final int XXXHDPI = 5;

	public static final String SCREEN_PHONE = "phone";
	public static final String SCREEN_TABLET = "tablet";

	public static boolean isPhone = true;
	public static boolean isTablet = false;
	public static boolean isSmallTablet = false;
	public static boolean isTv = false;

	public static int dpi;
	/**
	 * Scale for each dpi id relative to XHDPI, so HDPI (2) maps to 3/4 and XXHDPI (4) maps to 3/2.
	 */
	public static final float[] dpiScales = {1 / 4f, 1 / 2f, 3 / 4f, 1f, 3 / 2f, 2f};
	public static final String[] dpiNames = {"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
	private static int ourDisplayWidth;
	private static int ourDisplayHeight;
	private static Point ourSmallestScreenSize;
	private static Point ourLargestScreenSize;

	public static float density = Float.NaN;
	public static int uiDpiId = HDPI;

	public static String screenType;

	/**
	 * Reads the display size, screen layout and density of the device.
	 */
	public static void init(Context context){
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		ourDisplayWidth = display.getWidth();
		ourDisplayHeight = display.getHeight();

		// A value of -1 means the measured value is kept.
		if(D.SCREEN_WIDTH != -1){
            ourDisplayWidth = D.SCREEN_WIDTH;
        }

		if(D.SCREEN_HEIGHT != -1){
            ourDisplayHeight = D.SCREEN_HEIGHT;
        }

		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isTv = RsAndroidUtil.isTv(context);
		// The screen-size constants are ordered, so LARGE or XLARGE counts as a tablet, and
		// isSmallTablet is true only for LARGE.
		isTablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		isSmallTablet = isTablet && screenSize < Configuration.SCREENLAYOUT_SIZE_XLARGE;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		ourSmallestScreenSize = new Point(ourDisplayWidth, ourDisplayHeight);
		ourLargestScreenSize = new Point(ourDisplayWidth, ourDisplayHeight);

		// The size range is read only when neither width nor height is overridden, so with an
		// override both points keep the width and height set above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && D.SCREEN_WIDTH == -1 &&  D.SCREEN_HEIGHT == -1){
			getJellyBeanCurrentSizeRange(display, ourSmallestScreenSize, ourLargestScreenSize);
		}

		// Getting dpi
		dpi = (int) (metrics.density * 160f);
		if(D.DPI != -1){
            dpi = D.DPI;
        }
		// Density keeps the metrics value even when D.DPI overrides dpi, so the two can disagree.
		density = metrics.density;
		if(D.debug){
		}
		// Must come after dpi is set, because suggestUiDpiId reads dpi.
		uiDpiId = suggestUiDpiId();

		if(D.debug){
		}

		// isPhone depends only on isTablet, so a TV that is not LARGE or bigger is still counted
		// as a phone.
		isPhone = !isTablet;
		screenType = isPhone? SCREEN_PHONE : SCREEN_TABLET;
	}

	@TargetApi(16)
	private static void getJellyBeanCurrentSizeRange(Display display, Point smallest, Point largest) {
		display.getCurrentSizeRange(smallest, largest);
	}

	public static float getScaleForDpiId(int dpiId){
		// Ids outside 0 to 5 fall back to a scale of 1.
		if(dpiId >= 0 && dpiId <= 5){
			return dpiScales[dpiId];
		}
		return 1f;
	}

	public static int suggestUiDpiId(){
		// Buckets by upper bound: dpi 240 is above 180 and at most 260, so it gives HDPI (2), and
		// anything above 340 gives XXHDPI (4).
		if(dpi <= 140){
			// LDPI
			return 0;
		} else if(dpi <= 180){
			return 1;
		} else if(dpi <= 260){
			return 2;
		} else if(dpi <= 340){
			return 3;
		}
		return 4;
	}

	/**
	 * Returns the longer side, whatever the orientation.
	 */
	public static int getMaxDisplayWidth(){
		return Math.max(ourDisplayWidth, ourDisplayHeight);
	}

	public static int getMinDisplayLength(){
		return Math.min(ourDisplayWidth, ourDisplayHeight);
	}

	public static int getDisplayWidth() {
		return ourDisplayWidth;
	}

	public static int getDisplayHeight() {
		return ourDisplayHeight;
	}

	public static Point getSmallestScreenSize() {
		return ourSmallestScreenSize;
	}

	public static Point getLargestScreenSize() {
		return ourLargestScreenSize;
	}
}
