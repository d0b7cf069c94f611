package rs.lib.util;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.List;

import rs.lib.RsSystemContext;

/**
 * Android platform queries and actions the engine and the app share: device kind, installed
 * packages and handlers, memory, location services, running services, opening URLs.
 */
public class RsAndroidUtil {

	public static boolean isTv(Context context) {
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		// A missing UiModeManager counts as not a TV instead of failing.
		return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	/**
	 * The platform's default animation curve: slow start and end.
	 */
	public static Interpolator createDefaultInterpolator(Context context) {
		return new AccelerateDecelerateInterpolator();
	}

	/**
	 * True when some activity can handle the intent.
	 */
	public static boolean isCallable(Context context, Intent intent) {
		List list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// An empty list means no handler, and starting the intent then would throw
		// ActivityNotFoundException.
		return list.size() > 0;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks only for the basic info. A missing package is reported by the
			// exception, not by a null return.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isRunningInEmulator() {
		// Any single match is enough, so a real device whose build strings contain one of these
		// words also counts as an emulator.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk");
	}

	/**
	 * True when the GPS or the network location provider is on.
	 */
	public static boolean isLocationServicesEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) return false;
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Opens the URL in a browser; may be called from any thread (the engine's GL thread too).
	 */
	public static void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RsSystemContext.geti().getContext().startActivity(intent);
	}

	/**
	 * Heap the VM may still grow into: max heap minus what is in use.
	 */
	public static double getAvailableMemoryMb() {
		Runtime r = Runtime.getRuntime();
		// For example, a max of 256 MB, a total of 100 MB and 20 MB free gives 256 - 80 = 176 MB.
		return (r.maxMemory() - (r.totalMemory() - r.freeMemory())) / (1024.0 * 1024.0);
	}

	public static double getMaxMemoryMb() {
		return Runtime.getRuntime().maxMemory() / (1024.0 * 1024.0);
	}

	public static boolean isServiceRunning(Context context, Class serviceClass) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The match is on the fully qualified
		// class name.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(info.service.getClassName())) return true;
		}
		return false;
	}
}
