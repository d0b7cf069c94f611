/*
 * Process-wide singleton holding the Android context, a main-looper Handler, a main-thread
 * controller and the current time format. initialize must run once before geti, or geti throws. A
 * second initialize only logs and keeps the first instance. The native library is loaded when the
 * class is first initialized, before any instance exists.
 */
package rs.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import rs.lib.event.Signal;
import rs.lib.thread.IThreadController;
import rs.lib.thread.MainThreadController;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;

public class RsSystemContext{
    static private RsSystemContext ourInstance;

    private Context myContext;
    private Handler myHandler;
    public IThreadController mainThreadController;


    static {
        // Runs once at class load, so the native library is loaded before initialize or geti can
        // return.
        System.loadLibrary("rslib");
    }

    static public void initialize(Context context) {
        if(ourInstance != null){
            D.severe("RsSystemContext() called for the second time");
            return;
        }
        ourInstance = new RsSystemContext(context);
    }


    /**
     * Order matters: the Handler is built from the main looper before MainThreadController
     * receives it through getHandler.
     */
    private RsSystemContext(Context context) {
        myContext = context;

        myHandler = new Handler(context.getMainLooper());
        rs.lib.DeviceProfile.init(context);
        // The format starts from system detection and changes only through setTimeFormat.
        myTimeFormat = TimeUtil.autoDetectSystemTimeFormat(context);
        mainThreadController = new MainThreadController(getHandler());
    }

    private TimeFormat myTimeFormat;
    static public final String EVENT_TIME_FORMAT = "timeFormat";
    public Signal onTimeFormatChange = new Signal();

    /**
     * Listeners on onTimeFormatChange receive a null event and must read the new value through
     * getTimeFormat.
     */
    public void setTimeFormat(TimeFormat format){
        myTimeFormat = format;
        onTimeFormatChange.dispatch(null);
    }

    public TimeFormat getTimeFormat(){
        return myTimeFormat;
    }


    static public RsSystemContext geti(){
        if(ourInstance == null){
            throw new RuntimeException("RsSystemContext is not initizlized. Call RsSystemContext.initialize(Context) in main Activity.onCreate()");
        }
        return ourInstance;
    }

    public Handler getHandler(){
        return myHandler;
    }

    public AssetManager getAssetManager(){
        return myContext.getAssets();
    }

    public Context getContext(){
        return myContext;
    }

    /**
     * Looks the service up through the singleton rather than myContext. It returns false when
     * there is no active network.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) RsSystemContext.geti().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
