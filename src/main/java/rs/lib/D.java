package rs.lib;

import android.util.Log;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsUtil;

public class D {
	
	/**
	 * This configuration flag tells the code to log detailed benchmark of the app startup.
	 */
	public static final boolean BENCH_STARTUP_FINE = false;
	private static final String TAG = "YoPrint";
	/**
	 * Offstage distance introduced to avoid "coming in from the left" sensation in landscape.
	 */
	public static final int OFFSTAGE_GAP = 0;
	/**
	 * Set to true if this is beta build.
	 */
	public static boolean beta;
	/**
	 * Set to true if we are in debug mode.
	 */
	public static boolean debug;
	/**
	 * Set to true if expert configuration is requested.
	 */
	public static boolean expert;
	/**
	 * If true exception will be thrown on severe error
	 */
	public static boolean throwOnSevere = false;
	/**
	 * If true exception will be thrown on severeStackTrace error
	 */
	public static boolean throwOnSevereStackTrace = false;

	public static int SCREEN_WIDTH = -1;
	public static int SCREEN_HEIGHT = -1;
	public static int DPI = -1;

	/**
	 * Slow factor is used for debugging purposes.
	 */
	public static float slowFactor = 1;

	public static float dragHoursPerInch = 2.5f;

	public static boolean BENCH_STARTUP = false;
	public static boolean LOG_TO_STRING = false;
	public static String log = "";
	/**
	 * Make it true to benchmark the time of all tasks.
	 */
	public static boolean BENCH_ALL_TASKS_TIME = false;
	/**
	 * Print XML parsing time.
	 */
	public static boolean BENCH_XML_PARSING = false;
	public static boolean BENCH_JSON_PARSING = false;
	/**
	 * Print all download requests to LogCat.
	 */
	public static boolean TRACE_DOWNLOAD_URLS = false;
	/**
	 * Print all texture upload and destroy actions to the LogCat.
	 */
	public static boolean TRACE_TEXTURE_MANAGEMENT = false;
	/**
	 * Print information about weather auto update control.
	 */
	public static boolean TRACE_WEATHER_AUTO_UPDATE = false;
	/**
	 * Print information about custom widget control.
	 */
	public static boolean TRACE_WIDGET = false;
	public static boolean KEEP_BITMAPS_IN_MEMORY = false;

	/**
	 * If true weather will not update automatically.
	 */
	public static boolean NO_WEATHER_AUTO_UPDATE = false;
	/**
	 * If true the header's right button toggles day-swipe video capture instead of opening the menu.
	 */
	public static boolean VIDEO_CAPTURE = false;
	/**
	 * If true apply some tricks to avoid GL context lose when the lockscreen or notification panel are being shown or hidden.
	 */
	public static boolean AVOID_GL_CONTEXT_LOSS_WHEN_POSSIBLE = true;
	/**
	 * If true blocks GLSurfaceView onPause() and onResume() method calls to avoid GL context loss when possible.
	 */
	public static boolean HACK_BLOCK_GL_SURFACE_PAUSE_AND_RESUME_TO_AVOID_CONEXT_LOSS = true;


	/**
	 * Splits messages longer than 4000 characters into consecutive 4000-character log calls by
	 * recursion, since one logcat entry truncates long text; only the final chunk is appended to
	 * the in-memory log.
	 */
	public static void p(String message){
		if(message.length() > 4000) {
			Log.d(TAG, message.substring(0, 4000));
			p(message.substring(4000));
		} else {
			Log.d(TAG, message);
			if(LOG_TO_STRING) {
				Date date = new Date();
				// The millisecond part is not zero-padded, so 7 ms prints as ".7" rather than
				// ".007".
				log += TimeUtil.formatIsoTime(date) + "." + (date.getTime() % 1000) + " " + message + "\n";
			}
		}
	}

	/**
	 * For errors we can not ignore and we know what's happening
	 */
	public static void severe(String message){
		Log.e(TAG, " [SEVERE] " + message);
		if(LOG_TO_STRING){
			log += message + "\n";
		}
		// When throwOnSevere is set, listeners of the severe signal are never notified; the
		// message is still logged first.
		if(throwOnSevere){
			throw new RuntimeException(message);
		} else {
			Event event = new Event("severe");
			event.setTarget(message);
			// The event target is the message string itself, not an object, so listeners read the
			// text from the target.
			D.getOnSevereSignal().dispatch(event);
		}
	}

    public static void severe(Exception e) {
        severe(RsUtil.formatStackTrace(e));
    }

    public static void severe(String msg, Exception e) {
        severe(msg +"\n" + RsUtil.formatStackTrace(e));
    }

    public static void severeStackTrace() {
		severeStackTrace(null);
	}

	/**
	 * For errors we can not ignore and we do not know why it happens.
	 */
	public static void severeStackTrace(String message) {

		// Throws before anything is logged, and with a null message the exception carries no text.
		if(throwOnSevereStackTrace) {
            throw new RuntimeException(message);
        }
		if(message != null) {
            severe(message);
        }
		// A fresh Exception is created only to capture the current call stack for the log.
		severe(RsUtil.formatStackTrace(new Exception()));
	}

    /**
     * For runtime exceptions that we don't want to ignore.
     */
    public static void crash(String message) {
        severe(message);
    }

	private static Signal ourOnSevere;

	/**
	 * Created lazily on first use; there is no synchronization, so first calls from two threads
	 * could create two signals.
	 */
	public static Signal getOnSevereSignal(){
		if(ourOnSevere == null){
			ourOnSevere = new Signal();
		}
		return ourOnSevere;
	}


	/**
	 * Keys and values are cast to String, so a map with any other type throws ClassCastException.
	 */
	public static String formatObject(Map map){
		StringBuilder sb = new StringBuilder();
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			sb.append((String) entry.getKey()).append(": ").append((String) entry.getValue()).append("\n");
		}
		return sb.toString();
	}

    public static int getConsumedRamMb() {
        // Total heap reserved by the runtime, not heap in use, truncated to whole megabytes; for
        // example 52,428,800 bytes gives 50.
        return (int) (Math.floor((Runtime.getRuntime().totalMemory() * 100) / (1024 * 1024)) / 100);
    }
}
