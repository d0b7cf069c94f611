/*
 * Hosts the main full-screen scene. onCreate builds an App around an AppActivityAdapter, adds the
 * App's GL surface view to the main layout and launches it, and the App's signals later call
 * afterLaunchWaitScreenShown and afterAppStart. Work that arrives before the app has started is
 * stored in fields and replayed from afterAppStart; later requests run at once. Such work includes
 * asked location, date and time from intents, alarm intents, activity results and the storage
 * permission result. Lifecycle callbacks mute or restore sound through updateSound, start reset
 * timers on pause, and keep an app-index action matched to the selected location. Child screens
 * return results that are written to the shared LocationManager and Options before scene work is
 * queued on the GL thread.
 */
package yo.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.deskclock.alarms.AlarmKlaxon;
import com.android.deskclock.alarms.AlarmService;
import com.android.deskclock.alarms.AlarmStateManager;
import com.android.deskclock.provider.AlarmInstance;
import com.batch.android.Batch;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.Tracking;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.thread.RsRunnable;
import rs.lib.time.TimeUtil;
import rs.lib.util.RsAndroidUtil;
import rs.lib.util.RsUtil;

import yo.app.App;
import yo.app.AppAdapter;
import yo.app.PermissionCallback;
import yo.app.alarm.AlarmProgram;
import yo.app.alarm.VillageAlarmProgram;
import yo.app.lib.R;
import yo.app.model.AppModel;
import yo.app.view.AppGLSurfaceView;
import yo.app.view.FpsViewController;
import yo.app.view.RateOfferController;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.Version;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsSound;
import yo.host.model.options.OptionsWeather;
import yo.host.ui.alarm.AlarmListActivity;
import yo.host.ui.alarm.RingtonePickerActivity;
import yo.host.ui.options.SettingsActivity;
import yo.host.view.LandscapeOrganizerActivity;
import yo.lib.landscape.NativeLandscapes;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.server.YoServer;
import yo.lib.ui.location.LocationGlobalContext;
import yo.lib.ui.location.organizer.LocationOrganizerActivity;
import yo.lib.ui.location.properties.LocationPropertiesActivity;

/**
 * Package-private fields such as myApp, myAlarmInstance and myIsPaused can be reached from the
 * listener and runnable classes of this package that are constructed with this activity.
 */
public class AppActivity extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult and routed in handleActivityResult. Each
     * handled value must stay distinct for that switch to route correctly.
     * RC_LIVE_WALLPAPER_PICKER is only logged there, and RC_LOCATION_CHOOSER_FIRST_TIME and
     * RC_CONNECTION_FAILURE_RESOLUTION have no case in it.
     */
    public static final int RC_LOCATION_ORGANIZER = 1;
    public static final int RC_LOCATION_CHOOSER_FIRST_TIME = 2;
    public static final int RC_LANDSCAPE_ORGANIZER = 3;
    public static final int RC_OPTIONS = 4;
    public static final int RC_LIVE_WALLPAPER_PICKER = 7;
    public static final int RC_CONNECTION_FAILURE_RESOLUTION = 6;
    public static final int RC_GALLERY_LANDSCAPE_SELECTED = 8;
    public static final int RC_LOCATION_PROPERTIES = 9;

    /**
     * Permission request codes matched in onRequestPermissionsResult. They reuse values of the RC_
     * codes, but permission results and activity results arrive through separate callbacks, so the
     * overlap does not clash.
     */
    public static final int PRC_ATOMIC_STORAGE_FOR_SHARING_PERMISSION = 2;
    public static final int PRC_ATOMIC_LOCATION_PERMISSION = 1;
    public static final int PRC_GET_ACCOUNTS = 3;

    /**
     * Listeners are kept in fields so the same instance can be removed later. onOptionsChange is
     * removed in onDestroy and onLocationManagerChange in onStop.
     */
    private EventListener onAfterLaunchWaitScreenShown = event -> afterLaunchWaitScreenShown();

    private EventListener onAfterAppStart = event -> afterAppStart();

    private EventListener onOptionsChange = event -> reflectOptions();

    private EventListener onLocationManagerChange = event -> updateAppIndexPage();
    /**
     * Set only when the alarm's ringtone is the in-app stub. stopAlarmSound uses whether it is
     * non-null to choose between stopping this program and stopping AlarmKlaxon.
     */
    private AlarmProgram myAlarmProgram;

    EventListener onAlarmPromptFinish = new AlarmPromptFinishListener(this);
    
    /**
     * Alarm intent kept by handleIntent when it arrives before the app has started; afterAppStart
     * replays it while myIsAlarmIntentPending is set.
     */
    private Intent myAlarmIntent;

    /**
     * Alarm currently on screen, loaded from the content resolver by id. A non-null value is what
     * makes onPause snooze the alarm. dismissAlarm and snoozeAlarm clear it only after building
     * their broadcast from it.
     */
    AlarmInstance myAlarmInstance;

    /**
     * Single handler instance given to the open-landscape-file controller whenever that controller
     * is created.
     */
    private OpenLandscapeFileControler.OnSelect OnFileLandscapeSelect = new LandscapeFileSelectHandler(this);
    
    /**
     * Handler bound to the looper of the thread that constructs the activity, which is the main
     * thread.
     */
    public final Handler handler = new Handler();
    /**
     * Dispatched from onConfigurationChanged with a ConfigurationChangeEvent wrapping the new
     * configuration, after the framework has handled it.
     */
    public Signal onConfigurationChanged = new Signal();
    private ShareController myShareController;
    private Action myAppIndexAction;
    private GoogleApiClient myGoogleApiClient;
    /**
     * Matches a whole URL with the http scheme, any host and a path starting with /weather,
     * ignoring case. handleIntent only uses a match as a gate before reading the location_id query
     * parameter.
     */
    private static final Pattern WEATHER_PAGE_REGEXP = Pattern.compile("http://([^/]+)/weather(.*)", Pattern.CASE_INSENSITIVE);
    private OverflowMenuController myOverflowMenuController;
    private RedeemController myRedeemController;

    private RestorePrivilegesController myRestorePrivilegesController;
    private FpsViewController myFpsViewController;
    private RateOfferController myRateOfferController;
    /**
     * Resolved location id of the app-index action now started. updateAppIndexPage skips the
     * restart while it is unchanged, and onStop clears it so the next onStart starts a fresh
     * action.
     */
    private String myAppIndexPageLocationId;
    private MyBatchListener myBatchListener = new MyBatchListener(this);

    /**
     * Given to the geo-location monitor in onCreate and detached in onDestroy. onPostResume asks
     * it to show a connection error that was held back.
     */
    private MyConnectionErrorHandler connectionErrorHandler = new MyConnectionErrorHandler(this);
    private OpenLandscapeFileControler myOpenLandscapeFileController;
    /**
     * True only after onCreate built the App without a launch exception. onPause, onResume,
     * onDestroy and onWindowFocusChanged skip their app work while it is false, because myApp,
     * myAppAdapter and the controllers do not exist then.
     */
    private boolean myIsLaunched = false;

    /**
     * Starts true so updateSound keeps the volume at zero until the first onResume, and so that
     * first onResume passes its paused check.
     */
    boolean myIsPaused = true;

    App myApp;
    private boolean myWindowHasFocus = false;

    /**
     * Set first thing in onDestroy; afterAppStart returns at once if the start signal comes after
     * that.
     */
    boolean myIsDestroyRequested = false;

    /**
     * Application started.
     */
    boolean myAppStarted = false;


    /**
     * Created in onCreate before App, because App is constructed with it. It carries the pause and
     * resume signals and the native-UI open and close hooks to the app. Nulled in onDestroy.
     */
    AppActivityAdapter myAppAdapter;

    /**
     * Set by every non-alarm intent in handleIntent, even one without extras. processAskedRequest
     * therefore queues one request per such intent, possibly with location, date and time all
     * null.
     */
    private boolean myIsAskPending = false;

    /**
     * The location id, date and time asked by the last intent. onPause resets all three to null
     * when it gets past its preloading check.
     */
    private String myAskedLocationId = null;

    private Date myAskedDate = null;

    private Date myAskedTime = null;

    /**
     * When set at start, afterAppStart handles the alarm instead of the edition alert and the
     * first-run items.
     */
    private boolean myIsAlarmIntentPending = false;

    /**
     * Set in afterAppStart(). Until then activity and permission results are stored and handled later.
     */
    private boolean myIsStartedInMainThread = false;

    /**
     * Set to false in onPause() and to true in onPostResume(). Options results are deferred while it is false.
     */
    private boolean myIsActivityStateOk = false;

    /**
     * Record last code to process it in onPostResume().
     */
    private int myPendingOptionsResultCode = -1;

    /**
     * Uses -1 as its no-value marker, like myPendingOptionsResultCode.
     */
    int myPendingConnectionErrorCode = -1;

    /**
     * Count of opened child activities. While it is not zero, onPause() does not go to onApplicationPause().
     */
    private int myChildActivityCount = 0;

    /**
     * Counts calls on this instance, so a normal onCreate takes it from 0 to 1. A value above 1
     * means onCreate ran twice on the same object and is logged as severe.
     */
    private int myOnCreateCounter = 0;
    /**
     * Holds at most one activity result that came back before afterAppStart. A second early result
     * overwrites the first and logs a severe message.
     */
    private ActivityResult myPendingActivityResult;
    /**
     * -2 marks that no result is stored. Stored values are grant results, so PERMISSION_GRANTED
     * (0) or PERMISSION_DENIED (-1), which is why -1 cannot serve as the marker here.
     */
    private int myPendingStorageForSharingResult = -2;
    /**
     * Non-null while a location permission request is in flight. It makes
     * atomicRequestLocationPermission turn away a second caller, and it is cleared before the
     * callback runs.
     */
    private PermissionCallback myLocationPermissionCallback;
    private PermissionCallback myStoragePermissionCallback;

    /**
     * Lets stopAlarmSound stop the sound once, even if dismiss or snooze is called again.
     */
    private boolean myIsAlarmRinging = false;

    /**
     * Sets up the window, then either shows the launch failure dialog or builds the full app. In
     * the build path, myAppAdapter and its systemAppView must exist before App is constructed, and
     * App must create its GL view before the view is added to the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        D.p("AppActivity.onCreate()");

        // myAppStarted is still false here, so an alarm intent is always stored as pending, and
        // asked values wait for afterAppStart.
        handleIntent(getIntent());

        getWindow().setBackgroundDrawable(null);
        // The action bar feature is requested and then hidden, and the window starts full-screen.
        // afterLaunchWaitScreenShown later decides whether the status bar comes back.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        analyticsOnCreate();

        myGoogleApiClient = new GoogleApiClient.Builder(this)
            .addApi(AppIndex.API)
            .build();

        // On a launch exception no content view, App or controller is built and myIsLaunched stays
        // false. The OK button of the dialog finishes the activity.
        Exception launchException = Host.geti().launchException;
        if (launchException != null) {
            openLaunchFailedDialog(launchException);
        } else {
            myOnCreateCounter++;
            if (myOnCreateCounter > 1) {
                D.severe("AppActivity.onCreate() called more than 1 time, count=" + myOnCreateCounter);
            }
            if (Version.HOCKEY) hockeyCheckForUpdates();

            setContentView(R.layout.activity_main);

            myOverflowMenuController = new OverflowMenuController(this);

            myShareController = new ShareController(this);

            myAppAdapter = new AppActivityAdapter(this);
            myAppAdapter.onCreate();

            RelativeLayout mainContentLayout = (RelativeLayout) findViewById(R.id.main_content);
            // The adapter gets the layout that hosts both the GL view and the overlay.
            myAppAdapter.systemAppView = mainContentLayout;

            myApp = new App(myAppAdapter);
            AppGLSurfaceView glSurfaceView = myApp.createGlSurfaceView();

            // One LayoutParams instance fills the parent for both children. The GL view is added
            // first and the overlay second, so the overlay is drawn above it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mainContentLayout.addView(glSurfaceView, layoutParams);

            FrameLayout overlayLayout = new FrameLayout(this);
            // 0 is a fully transparent ARGB colour, so the GL scene shows through the overlay.
            overlayLayout.setBackgroundColor(0);
            mainContentLayout.addView(overlayLayout, layoutParams);

            IntentFilter actionFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            actionFilter.addAction(Intent.ACTION_SCREEN_OFF);

            // myIsPaused is still true, so this sets the App's volume to zero until onResume.
            updateSound();

            // Hardware volume keys adjust the music stream while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            LocationManager man = Host.geti().getModel().getLocationManager();
            man.getGeoLocationMonitor().setConnectionErrorHandler(connectionErrorHandler);
            // A locationId extra selects that location directly. Otherwise the selection goes back
            // to Home only if the app was destroyed more than 1000 * 120 = 120000 ms ago. Example:
            // destroyed 90 s ago keeps the last selection, destroyed 3 minutes ago selects Home,
            // and no stored timestamp keeps it.
            String locationId = getIntent().getStringExtra("locationId");
            if (locationId != null) {
                man.setSelectedId(locationId);
                man.apply();
                Options.geti().invalidate();
            } else {
                Date then = OptionsGeneral.getAppDestroyTimestamp();
                Date now = new Date();

                if (then != null) {
                    long d = now.getTime() - then.getTime();
                    if (d > 1000L * 120) {
                        man.setSelectedId(Location.ID_HOME);
                        man.apply();
                        Options.geti().invalidate();
                    }
                }
            }

            myIsLaunched = true;
            // The launch count is incremented only on a successful launch.
            OptionsGeneral.setLaunchCount(OptionsGeneral.getLaunchCount() + 1);

            reflectOptions();

            // These listeners are attached before myApp.launch(), so a signal dispatched during
            // launch still reaches them.
            Options.geti().onChange.add(onOptionsChange);

            myApp.onAfterLaunchWaitScreenShown.add(onAfterLaunchWaitScreenShown);
            myApp.onAfterStart.add(onAfterAppStart);

            myApp.launch();
        }
    }



    /**
     * Below Honeycomb it returns null, which makes the layout inflater create the view itself.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.onCreateView(parent, name, context, attrs);
        }
        return null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    
    /**
     * Runs the app teardown only if launch succeeded. It detaches listeners and stores the destroy
     * timestamp, which onCreate uses for its two-minute Home reset. The GL view is removed from
     * the layout before the adapter and App are disposed.
     */
    @Override
    protected void onDestroy() {
        myIsDestroyRequested = true;
        if (HostModel.isFree()) {
            Batch.onDestroy(this);
        }
        if (myIsLaunched) {
            Host.geti().getModel().getLocationManager().getGeoLocationMonitor().setConnectionErrorHandler(null);
            Options.geti().onChange.remove(onOptionsChange);
            OptionsGeneral.setAppDestroyTimestamp(new Date());
            Options.geti().apply();
            myOverflowMenuController.dispose();
            myOverflowMenuController = null;
            myShareController.dispose();
            myShareController = null;
            if (myOpenLandscapeFileController != null) {
                myOpenLandscapeFileController.dispose();
                myOpenLandscapeFileController = null;
            }
            if (myRateOfferController != null) {
                myRateOfferController.dispose();
                myRateOfferController = null;
            }
            if (myFpsViewController != null) {
                myFpsViewController.dispose();
                myFpsViewController = null;
            }
            AppGLSurfaceView glSurfaceView = myApp.getView().glView;
            RelativeLayout mainContentLayout = (RelativeLayout) findViewById(R.id.main_content);
            mainContentLayout.removeView(glSurfaceView);
            myAppAdapter.dispose();
            myAppAdapter = null;
            myApp.dispose();
        }
        super.onDestroy();
    }

    /**
     * An alarm intent is stored or handled and then returns early, so it never sets an asked
     * request or a referrer event. Any other intent sets a pending asked request from its extras,
     * lets a matching weather page URL override the location id, and reports the referrer scheme
     * to analytics.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;

        boolean alarm = "com.trigg.alarmclock.ACTION_ALARM_TRIGGERED".equalsIgnoreCase(intent.getAction());
        D.p("handleIntent(), alarm=" + alarm);
        if ("com.trigg.alarmclock.ACTION_ALARM_TRIGGERED".equalsIgnoreCase(intent.getAction())) {
            if (!myAppStarted) {
                myIsAlarmIntentPending = true;
                myAlarmIntent = intent;
                return;
            }
            handleAlarmIntentAfterAppStart(intent);
            return;
        }

        myIsAskPending = true;
        myAskedLocationId = intent.getStringExtra("locationId");
        myAskedDate = TimeUtil.parseIsoDate(intent.getStringExtra("date"));
        myAskedTime = TimeUtil.parseIsoDateAndTime(intent.getStringExtra("time"));

        String action = intent.getAction();
        String url = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && url != null) {
            if (url.indexOf("http://") == 0) {
                Uri uri = Uri.parse(url);
                Matcher matcher = WEATHER_PAGE_REGEXP.matcher(url);
                if (matcher.matches()) {
                    String locationId = uri.getQueryParameter("location_id");
                    // The query's location_id replaces the locationId extra only when the
                    // parameter is present.
                    if (locationId != null) {
                        myAskedLocationId = locationId;
                    }
                }
            }
        }

        // http and https referrers send a web event. An android-app referrer sends an event only
        // for one named package; a second named package and every other package send nothing.
        Uri uri = getReferrerCompatible(intent);
        if (uri != null) {
            Tracker tracker = Host.geti().getTracker();
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                tracker.send(new HitBuilders.EventBuilder().setCategory("External links").setAction("web").build());
            } else if ("android-app".equals(scheme)) {
                AndroidAppUri appUri = AndroidAppUri.newAndroidAppUri(uri);
                String pkg = appUri.getPackageName();
                if ("com.google.android.googlequicksearchbox".equals(pkg)) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("External links").setAction("Google app").build());
                } else if ("com.google.appcrawler".equals(pkg)) {
                }
            }
        }
    }
    
    /**
     * Hides the splash view and sets the final full-screen state. The status bar returns only when
     * the option asks for it and either the API level is at least 19 or immersive mode is off.
     * Example: on API 18 with immersive mode on, the window stays full-screen even if the status
     * bar option is set.
     */
    final void afterLaunchWaitScreenShown() {
        D.p("afterLaunchWaitScreenShown");
        View splashView = findViewById(R.id.splash_view);
        splashView.setVisibility(View.GONE);
        if (OptionsGeneral.isStatusBarVisible()
                && (Build.VERSION.SDK_INT >= 19 || !OptionsGeneral.isImmersiveModeEnabled())) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Window.setFlags changes only the bits in its mask, so this call clears
            // FLAG_FORCE_NOT_FULLSCREEN and leaves FLAG_FULLSCREEN as cleared by the line above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            // Flags and mask are both FLAG_FULLSCREEN, so this call sets that bit.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updateImmersiveMode();
    }


    /**
     * Runs once the App has started. It sets the started flags, replays deferred results, then
     * takes one branch of an if-chain, and finally queues any asked request. In that chain a
     * pending alarm comes before the edition conflict alert, and both come before the tutorial,
     * rate offer and storage alert, which are skipped on TV.
     */
    public void afterAppStart() {
        if (myIsDestroyRequested) {
            return;
        }
        myFpsViewController = new FpsViewController(this);
        myFpsViewController.start();
        myAppStarted = true;
        myIsStartedInMainThread = true;
        // Replayed with isImmediate false, so afterNativeUi is not called for this result.
        if (myPendingActivityResult != null) {
            ActivityResult ar = myPendingActivityResult;
            handleActivityResult(ar.getRequestCode(), ar.getResultCode(), ar.getIntent(), false);
        }
        // Any value other than the -2 marker is a stored grant result from
        // onRequestPermissionsResult.
        if (myPendingStorageForSharingResult != -2) {
            onAtomicStorageForSharingPermissionFinish(myPendingStorageForSharingResult == PackageManager.PERMISSION_GRANTED);
        }
        if (myIsAlarmIntentPending) {
            handleAlarmIntentAfterAppStart(myAlarmIntent);
        } else if (HostModel.EDITION == HostModel.Edition.UNLIMITED && RsAndroidUtil.isPackageInstalled(this, "yo.app.free")) {
            openUnlimitedVsFreeConflictAlert();
        } else if (!DeviceProfile.isTv) {
            // The tutorial starts on the GL thread, where scene work runs.
            myApp.glThreadController.queueEvent(new StartTutorialRunnable(this));
            if (!OptionsGeneral.isRateOfferSeen()) {
                myRateOfferController = new RateOfferController(this);
                myRateOfferController.start();
            }
            // The storage alert is checked independently of the rate offer, so both can appear on
            // the same start.
            if (isInstalledOnExternalStorage()) {
                openExternalStorageAlert();
            }
        }
        // Runs last, so the asked location or date is applied after any alarm or first-run branch
        // was set up.
        processAskedRequest();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged.dispatch(new ConfigurationChangeEvent(newConfig));
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    
    /**
     * Batch hooks run only for the free edition. The index page is started after the client
     * connects, and the location listener keeps it current while the activity is started; onStop
     * undoes these steps.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (HostModel.isFree()) {
            Batch.Unlock.setUnlockListener(myBatchListener);
            Batch.Unlock.setURLListener(myBatchListener);
            Batch.onStart(this);
        }

        myGoogleApiClient.connect();
        updateAppIndexPage();

        LocationManager man = Host.geti().getModel().getLocationManager();
        man.onChange.add(onLocationManagerChange);
    }

    @Override
    protected void onStop() {
        if (HostModel.isFree()) {
            Batch.onStop(this);
        }
        
        Host.geti().getModel().getLocationManager().onChange.remove(onLocationManagerChange);
        // Ending the action and clearing the page id makes the next updateAppIndexPage start a new
        // action, even for the same location.
        if (myAppIndexAction != null) {
            endCurrentAppIndexAction();
            myAppIndexPageLocationId = null;
        }

        myGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onPause() 
    {
    	D.p("AppActivity.onPause()");
        super.onPause();
        if(!myIsLaunched || myIsDestroyRequested)
        	return;
        myIsActivityStateOk = false;
        Tracking.stopUsage(this);
		
        // This must be set before updateSound runs, so the volume is muted. It is also what lets
        // onResume go ahead.
        myIsPaused = true;
		
        updateSound();
        
        myAppAdapter.onPause.dispatch(null);
        // While the App is preloading it returns here, so the asked values, the alarm, the child
        // count and the reset timers are left untouched.
        if(myApp.isPreloading()){
        	return;
        }
        myAskedLocationId = null;
        myAskedDate = null;
        myAskedTime = null;

        // If the activity leaves while an alarm is showing, the alarm is snoozed rather than
        // dismissed, and the alarm prompt on the screen is cancelled.
        if(myAlarmInstance != null) {
            releaseAlarmWakeLock();
            snoozeAlarm();
        	myApp.glThreadController.queueEvent(new CancelAlarmPromptRunnable(this));
        }

        // A pause caused by a child screen opened through onBeforeNativeUiOpen uses up one count
        // instead of starting the reset timers. Example: opening settings makes the count 1, its
        // pause takes it back to 0, and no timers start.
        if(myChildActivityCount == 0){
        	onApplicationPause();
        }
        else{
            myChildActivityCount--;
        }

        // Pushes cached HTTP responses to storage before the app may be stopped.
        flushHttpCache();
    } 

    /**
     * Reached only for a pause not caused by a counted child screen; it starts both App reset
     * timers.
     */
    private void onApplicationPause(){
        myApp.startResetToLiveTimer();
        myApp.startResetToHomeTimer();
    }

    /**
     * The crash check runs on every resume in release or Hockey builds. The rest runs only when
     * the activity moves from paused to resumed, so a second onResume without an onPause does
     * nothing more.
     */
    @Override
    protected void onResume() 
    {
    	D.p("AppActivity.onResume()");
        super.onResume();
        if(!myIsLaunched || myIsDestroyRequested){
            return;
        }
        Tracking.startUsage(this);
        if(Version.RELEASE || Version.HOCKEY){
            hockeyCheckForCrashes();
        }
		
        if(!myIsPaused){
        	return;
        }
        myIsPaused = false;
        
        myAppAdapter.onResume.dispatch(null);

        updateSound();
       
        // Before the app has started, afterAppStart queues the asked request instead.
        if(myAppStarted){
        	processAskedRequest();
        }
    }

    /**
     * setIntent makes later getIntent calls return this newest intent. The intent's request is
     * queued at once if the app has started, otherwise afterAppStart queues it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        D.p("AppActivity.onNewIntent()");
        if (HostModel.EDITION == HostModel.Edition.FREE) {
            Batch.onNewIntent(this, intent);
        }
        super.onNewIntent(intent);
        setIntent(intent);

        handleIntent(intent);
        if (myAppStarted) {
            processAskedRequest();
        }
    }
    
    /**
     * Called on every Options change; it only refreshes the sound volume from the options.
     */
    final void reflectOptions(){
        updateSound();
    }
    
    /**
     * The window flags turn the screen on, keep it on and show the activity over the lock screen.
     * The full wake lock with ACQUIRE_CAUSES_WAKEUP also wakes the device. The lock is created
     * once and acquired only when not held, so repeated calls hold it once.
     */
    private void acquireAlarmWakeLock() {
        D.p("acquireAlarmWakeLock()");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (myAlarmWakeLock == null) {
            D.p("acquireWakeLock(): creating wake lock ...");
            myAlarmWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getSimpleName());
        }
        if (!myAlarmWakeLock.isHeld())
            myAlarmWakeLock.acquire();
    }

	/**
	 * Created lazily by acquireAlarmWakeLock and set back to null when released.
	 */
	private PowerManager.WakeLock myAlarmWakeLock;

    /**
     * Clears three of the four window flags set on acquire; FLAG_ALLOW_LOCK_WHILE_SCREEN_ON stays
     * set. The lock is released and dropped only if it is held.
     */
    @SuppressWarnings("deprecation")
    private void releaseAlarmWakeLock() {
        D.p("releaseAlarmWakeLock()");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (myAlarmWakeLock != null && myAlarmWakeLock.isHeld()) {
        	myAlarmWakeLock.release();
        	myAlarmWakeLock = null;
        }
    }
    
    /**
     * Copies the asked values into final locals and clears the pending flag before queueing. One
     * intent therefore yields a single runnable on the GL thread, even when onResume and
     * onNewIntent both call this method.
     */
    private void processAskedRequest(){
    	if(myIsAskPending){
    		myIsAskPending = false;
    		
    		final String locationId = myAskedLocationId;
    		final Date date = myAskedDate;
    		final Date time = myAskedTime;

            myApp.glThreadController.queueEvent(new AskedRequestRunnable(this, date, time, locationId));
    	}
    }

    /**
     * The focus flag is stored. Sound is refreshed only after launch, because myApp exists only
     * then.
     */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	    myWindowHasFocus = hasFocus;
	    if (myIsLaunched) {
	        updateSound();
	    }
	}

	/**
	 * Results that arrive before afterAppStart go into a single stored slot and are handled later
	 * with isImmediate false.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		if(myIsStartedInMainThread){
			handleActivityResult(requestCode, resultCode, data, true);
		}
		else{
			if(myPendingActivityResult != null){
				D.severe("onActivityResult(), myPendingActivityResult is not null, overwritten");
			}
			myPendingActivityResult = new ActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Runs after onResume, once myIsActivityStateOk can be set again. The stored options result
	 * code is processed and reset to -1, and any connection error held by the handler is shown.
	 */
	@Override
	protected void onPostResume() {
	    super.onPostResume();
	    
	    myIsActivityStateOk = true;
	    if(myPendingOptionsResultCode != -1) {
	        processOptionsResult(myPendingOptionsResultCode);
	        myPendingOptionsResultCode = -1;
	    }
        connectionErrorHandler.showPendingConnectionErrorFragment();
	}
	
	/**
	 * Routes a result by request code. Organizer and options results call afterNativeUi only when
	 * handled immediately; a result replayed from afterAppStart skips that call. Location
	 * properties and gallery results never call it.
	 */
	private void handleActivityResult(int requestCode, int resultCode, Intent data, boolean isImmediate) {
        if(myApp.glThreadController == null){
            D.severe("this.glThreadController is null, skipped");
            return;
        }

	    switch (requestCode) {
            case RC_LOCATION_PROPERTIES: {
                onLocationPropertiesFinish(data);
                break;
            }
            case RC_LOCATION_ORGANIZER: {
                onLocationOrganizerFinish(resultCode, data);
                 if (isImmediate) {
                    afterNativeUi();
                }
                break;
            }
            case RC_LIVE_WALLPAPER_PICKER: {
                D.p("onLiveWallpaperPickerFinish(), resultCode=" + resultCode);
                break;
            }
            case RC_LANDSCAPE_ORGANIZER: {
                onLandscapeOrganizerFinish(resultCode, data);
                 if (isImmediate) {
                    afterNativeUi();
                }
                break;
            }
            case RC_OPTIONS: {
                onOptionsFinish(resultCode, data);
                if(isImmediate) {
                    afterNativeUi();
                }
                break;
            }
            case RC_GALLERY_LANDSCAPE_SELECTED: {
                getOpenLandscapeFileController().onPictureSelected(resultCode, data);
                break;
            }
        }
	}

    /**
     * Each request code has its own handling. Location passes the raw arrays to the stored
     * callback, storage reads only the first grant result, and accounts reruns restorePrivileges
     * on a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // This log prints both arrays in full, so empty arrays are allowed.
        D.p("onRequestPermissionsResult(), permissions=" + Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults));
        switch (requestCode) {
            case PRC_ATOMIC_LOCATION_PERMISSION: {
                if(myLocationPermissionCallback != null) {
                    // The field is cleared before the callback runs, so the callback may start a
                    // new location request itself.
                    PermissionCallback callback = myLocationPermissionCallback;
                    this.myLocationPermissionCallback = null;
                    callback.onResult(permissions, grantResults);
                }
                break;
            }
            case PRC_ATOMIC_STORAGE_FOR_SHARING_PERMISSION: {
                // An empty grant array, which the platform returns when the request was
                // interrupted, is ignored.
                if (grantResults.length == 0) {
                    break;
                }
                int pendingStorageForSharingResult = grantResults[0];
                boolean permissionGranted = pendingStorageForSharingResult == PackageManager.PERMISSION_GRANTED;
                // Before the app has started, the raw grant value is stored for afterAppStart
                // instead.
                if (myIsStartedInMainThread) {
                    onAtomicStorageForSharingPermissionFinish(permissionGranted);
                } else {
                    myPendingStorageForSharingResult = pendingStorageForSharingResult;
                }
                break;
            }
            // restorePrivileges is called again only if access was granted.
            case PRC_GET_ACCOUNTS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    restorePrivileges();
                }
                break;
            }
        }
    }

    /**
     * Calls the callback once per call. A request already in flight gets null arrays at once, an
     * existing grant gets a granted result at once, and otherwise the answer comes later from
     * onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void atomicRequestLocationPermission(PermissionCallback permissionCallback) {
        if(myLocationPermissionCallback != null) {
            D.severeStackTrace("atomicRequestLocationPermission() is already running, skipped");
            permissionCallback.onResult(null, null);
        }
        else if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionCallback.onResult(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        else {
            myLocationPermissionCallback = permissionCallback;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PRC_ATOMIC_LOCATION_PERMISSION);
        }
    }

	/**
	 * The data intent is not read. If the activity state is not ok, only the result code is
	 * stored; a later result overwrites an earlier one.
	 */
	private void onOptionsFinish(int resultCode, Intent data) 
    {
		if (!myIsActivityStateOk) {
			myPendingOptionsResultCode = resultCode;
			return;
		}
		processOptionsResult(resultCode);
	}

	/**
	 * Maps the settings result code to an action: 1 opens the store page through the App, 3
	 * redeems a code, 4 restores privileges, 5 sends a report. Any other code, including 0 and 2,
	 * does nothing.
	 */
	private void processOptionsResult(int resultCode) {
		if(resultCode == 1){
			myApp.openYoWindowUnlimitedStorePage();
		}
		else if(resultCode == 3){
		    redeemCode();
		}
		else if(resultCode == 4){
		    restorePrivileges();
		}
		else if(resultCode == 5){
		    sendReport();
		}
	}
    
    private void afterNativeUi(){
        onAfterNativeUiClosed();
    }

	/**
	 * Looks up HttpResponseCache by reflection and flushes the installed cache, if there is one.
	 * getInstalled is static, hence invoke(null). Any exception, such as a missing class, is
	 * swallowed so that onPause goes on.
	 */
	private void flushHttpCache() {
        try {
            Class<?> httpCacheClass = Class.forName("android.net.http.HttpResponseCache");
            Method getInstalled = httpCacheClass.getMethod("getInstalled");
            Object httpCache = getInstalled.invoke(null);
            if (httpCache != null) {
                Method flush = httpCacheClass.getMethod("flush");
                flush.invoke(httpCache);
            }
        } catch (Exception httpResponseCacheNotAvailable) {
            // nothing to do here
        }
	}

	private void openLaunchFailedDialog(Exception launchException) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(launchException.getMessage() + "\nProbably your Android software was modified");
		builder.setTitle("YoWindow cannot be launched");
		builder.setPositiveButton("OK", new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shown only while the option allows it. The dialog cannot be cancelled, and its only button
	 * starts package removal of the free edition and finishes this activity.
	 */
	private void openUnlimitedVsFreeConflictAlert(){
        if (!OptionsGeneral.isShowUnlimitedVsFreeAlert()){
            return;
        }
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String title = RsLocale.get("Uninstall \"YoWindow Free\"");
		String message = RsLocale.get("You have both Full and Free editions of YoWindow installed.") + "\n" + RsLocale.get("Please, uninstall YoWindow Free, to avoid the confusion.");
		
		builder.setMessage(message)
		.setCancelable(false)
		.setTitle(title)
		.setPositiveButton(RsLocale.get("Uninstall \"YoWindow Free\""), new OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:yo.app.free"));
                startActivity(intent);
				finish();
			}});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Tests the FLAG_EXTERNAL_STORAGE bit of this app's ApplicationInfo. If the package info
	 * cannot be found, it logs and returns false.
	 */
	private boolean isInstalledOnExternalStorage(){
		boolean result = false;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			result = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		}
		catch (NameNotFoundException e) {
			D.severe(e);
		}
		return result;
	}
	
	/**
	 * The checkbox starts checked, and OK stores its state, so unchecking it stops future alerts.
	 * Cancelling with back stores nothing, so the alert shows again next time.
	 */
	private void openExternalStorageAlert(){
        if (!OptionsGeneral.isShowExternalStorageAlert()){
            return;
        }
		View view = View.inflate(this, R.layout.alert_check_box, null);

		final CheckBox checkbox = ((CheckBox)view.findViewById(R.id.alert_checkbox));
		checkbox.setChecked(true);
		checkbox.setText(RsLocale.get("Show again"));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String title = RsLocale.get("YoWindow installed on an external storage.");
		String message = RsLocale.get("WARNING: YoWindow Wallpaper and Widgets may NOT be available when YoWindow is installed on an external storage (SD card).");
		
		builder.setMessage(message)
		.setView(view)
		.setCancelable(true)
		.setTitle(title)
		.setPositiveButton("OK", new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
                OptionsGeneral.setShowExternalStorageAlert(checkbox.isChecked());
                Options.geti().apply();
			}});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

    /**
     * Unlike the settings and organizer screens, this does not call onBeforeNativeUiOpen, so the
     * pause it causes starts the reset timers.
     */
    public void openAlarmClockActivity() {
        Intent intent = new Intent(this, AlarmListActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

    private void hockeyCheckForUpdates() {
        UpdateManager.register(this, HostModel.getHockeyAppId());
    }

    private void hockeyCheckForCrashes() {
        CrashManager.register(this, HostModel.getHockeyAppId());
    }

    public boolean isPaused() {
    	return myIsPaused;
    }
    
    /**
     * Must be called before starting a counted child screen, so that the pause it causes is not
     * treated as an application pause.
     */
    public void onBeforeNativeUiOpen(){
    	myChildActivityCount++;
        myAppAdapter.onBeforeNativeUiOpen();
    }
    
    /**
     * Throws if the GL thread controller is missing, since the adapter's close handling relies on
     * the running App.
     */
    public void onAfterNativeUiClosed(){
    	if(myApp.glThreadController == null) {
    		throw new RuntimeException("glThreadController is null");
		}
        myAppAdapter.onAfterNativeUiClosed();
    }
    
    public AppModel getModel() {
    	return myApp.getModel();
    }
    
    public App getApp(){
    	return myApp;
    }

    public boolean isLaunched() {
    	return myIsLaunched;
    }
    
    public boolean isDestroyRequested(){
    	return myIsDestroyRequested;
    }

	/**
	 * true shows the granted message, false shows the unexpected-code message. Closing the dialog
	 * in any way reaches the dismiss listener, which calls afterNativeUi.
	 */
	final void displayResult(boolean success) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(success ? RsLocale.get("Full Version privilege granted.") + "\n" + RsLocale.get("Advertising removed, no limitations.") : RsLocale.get("Unexpected code"));
	    builder.setTitle("YoWindow");
	    final AlertDialog dialog = builder.create();
	    dialog.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface d) {
				dialog.dismiss();
				afterNativeUi();
			}});
	    dialog.show();
	}
	
	public boolean isChildActivityOpen(){
		return myChildActivityCount != 0;
	}

	public AppAdapter getAppContext() {
		return myAppAdapter;
	}
	
	/**
	 * Reads the long extra _id, so the intent must carry extras, and loads that alarm. If no alarm
	 * is found nothing rings. Otherwise the screen is woken, the sound starts on the UI thread and
	 * the prompt is queued on the GL thread.
	 */
	private void handleAlarmIntentAfterAppStart(Intent intent) {
		long alarmId = intent.getExtras().getLong("_id");
        myAlarmInstance = AlarmInstance.getInstance(getContentResolver(), alarmId);
        D.p("handleAlarmIntent(), alarmInstance=" + myAlarmInstance);
		if(myAlarmInstance != null){
			acquireAlarmWakeLock();
			
			runOnUiThread(new StartAlarmSoundRunnable(this));
			myApp.glThreadController.queueEvent(new StartAlarmPromptRunnable(this));
		}
	}

    /**
     * The broadcast is built from myAlarmInstance before the field is cleared, because
     * createStateChangeIntent needs the instance. dismissAlarm and snoozeAlarm differ only in tag
     * and state argument.
     */
    final void dismissAlarm(){
		stopAlarmSound();
		releaseAlarmWakeLock();
		Intent intent = AlarmStateManager.createStateChangeIntent(getApplicationContext(), "DISMISS_TAG", myAlarmInstance, 7);
		myAlarmInstance = null;
		sendBroadcast(intent);
		
	}
	
	final void snoozeAlarm(){
		stopAlarmSound();
		releaseAlarmWakeLock();
		Intent intent = AlarmStateManager.createStateChangeIntent(getApplicationContext(), "SNOOZE_TAG", myAlarmInstance, 4);
		myAlarmInstance = null;
		sendBroadcast(intent);
	}

    /**
     * Sends a ring event, then picks a player. The stub ringtone plays the village program through
     * the App's sound manager after stopping any previous program; any other ringtone goes to
     * AlarmKlaxon. Both players are told whether the call state is other than idle.
     */
    final void startAlarmSound(AlarmInstance alarmInstance){
        Tracker tracker = Host.geti().getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("alarmClock").setAction("ring").build());
        boolean isTelephoneCallActive = AlarmService.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        if(RingtonePickerActivity.YO_WINDOW_STUB_URL.equals(alarmInstance.mRingtone)) {
            if(myAlarmProgram != null){
                myAlarmProgram.stop();
            }
            myAlarmProgram = new VillageAlarmProgram(myApp.getSoundManager());
            myAlarmProgram.inTelephoneCall = isTelephoneCallActive;
            myAlarmProgram.vibrate = alarmInstance.mVibrate;

            myAlarmProgram.start();
        }
        else{
            AlarmKlaxon.start(getApplicationContext(), alarmInstance, isTelephoneCallActive);
        }
        myIsAlarmRinging = true;
	}
	
	/**
	 * Returns if nothing is ringing. A non-null program means the in-app path was used; otherwise
	 * AlarmKlaxon is stopped.
	 */
	private void stopAlarmSound(){
        if(!myIsAlarmRinging){
            return;
        }
        myIsAlarmRinging = false;
        if(myAlarmProgram != null){
            myAlarmProgram.stop();
            myAlarmProgram = null;
        }
        else{
            AlarmKlaxon.stop(getApplicationContext());
        }
	}

    /**
     * onBeforeNativeUiOpen runs before the settings screen starts, so the pause it causes is
     * counted as a child screen.
     */
    public void openOptionsActivity() {
        Tracker tracker = Host.geti().getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("app").setAction("openOptionsActivity").build());

        onBeforeNativeUiOpen();
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, RC_OPTIONS);
    }

    /**
     * Packs the location state into extras for the organizer, and throws when the server script
     * URL is null. geoLocationInfo is read under the manager's lock, as everywhere it is touched
     * here. homeId and geoLocationId are added only when non-null.
     */
    public void openLocationOrganizer() {

        String serverScriptUrl = YoServer.geti().getServerScriptUrl();
        if(serverScriptUrl == null)
            throw new RuntimeException("openLocationOrganizer(), serverScriptUrl is null");

		Intent intent = new Intent();
		LocationManager man = Host.geti().getModel().getLocationManager();

		intent.putExtra("serverScriptUrl", serverScriptUrl);
        intent.putExtra("globalLocationContext", createGlobalLocationContext());

        synchronized (man) {
            intent.putExtra("geoLocationInfo", man.getGeoLocationInfo());
        }
        intent.putExtra("selectOnChoice", true);
        
        intent.putExtra("selectedId", man.getSelectedId());
        intent.putStringArrayListExtra("yo.app.ids", man.getIds());

        String homeId = man.getHomeId();
        if(homeId != null){
        	intent.putExtra("homeId", homeId);
        }

        intent.putExtra("geoLocationEnabled", man.isGeoLocationEnabled());

        String lastGeoLocationId = man.getLastGeoLocationId();
        if(lastGeoLocationId != null) {
            intent.putExtra("geoLocationId", lastGeoLocationId);
        }
        intent.setClass(this, LocationOrganizerActivity.class);
		onBeforeNativeUiOpen();
        startActivityForResult(intent, RC_LOCATION_ORGANIZER);
    }

    /**
     * Copies the three weather provider ids from the weather options into a fresh context.
     */
    private LocationGlobalContext createGlobalLocationContext() {
        LocationGlobalContext context = new LocationGlobalContext();
        context.currentProviderId = OptionsWeather.getCurrentProviderId();
        context.forecastProviderId = OptionsWeather.getForecastProviderId();
        context.usaForecastProviderId = OptionsWeather.getUsaForecastProviderId();
        return context;
    }

    /**
     * Null data changes nothing. The geo-location flag is set whenever data exists, but apply and
     * the resolve runnable run only when an ids list came back.
     */
    public void onLocationOrganizerFinish(int resultCode, Intent data) {
        if(data == null){
        	return;
        }

        String selectedId = data.getStringExtra("selectedId");

		LocationManager man = Host.geti().getModel().getLocationManager();
		if(selectedId == null){
			selectedId = man.getSelectedId();
		}

        String homeId = data.getStringExtra("homeId");

        man.setGeoLocationEnabled(data.getBooleanExtra("geoLocationEnabled", false));

        ArrayList<String> ids = data.getStringArrayListExtra("ids");

        // Rebuilds the manager's list from ids, and any id unknown to LocationInfoCollection
        // throws. The selection keeps selectedId if it is Home or in the list, and otherwise takes
        // the first id. Example: ids [a, b] with selectedId c selects a.
        if(ids != null){
            man.clear();
            for(String id : ids){
            	LocationInfo info = LocationInfoCollection.geti().get(id);
            	if(info == null){
            		throw new RuntimeException("LocationInfo not found, id=" + id);
            	}
                man.add(id);
            }

            if(Location.ID_HOME.equals(selectedId) || man.have(selectedId)){
            	man.setSelectedId(selectedId);
            }
            else {
            	if(man.getIds().size() != 0){
            		man.setSelectedId((String) man.getIds().get(0));
            	}
            	else {
					D.severe("AppViewController.onLocationOrganizerFinish(), man.ids.size() == 0");
				}
            }
            
            man.setHomeId(homeId);
            
            // The returned geo info is copied into the manager's own object under its lock, rather
            // than replacing that object.
            GeoLocationInfo source = (GeoLocationInfo)data.getSerializableExtra("geoLocationInfo");
            synchronized (man) {
                man.getGeoLocationInfo().read(source);
            }
            man.apply();
            Options.geti().invalidate();
            myApp.glThreadController.queueEvent(new ResolveLocationRunnable(this));
        }
    }
    
    public void openLandscapeOrganizer() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("ids", Host.geti().getModel().getFavoriteLandscapes().getIds());

        intent.setClass(this, LandscapeOrganizerActivity.class);
        
		onBeforeNativeUiOpen();
        startActivityForResult(intent, RC_LANDSCAPE_ORGANIZER);
    }

    /**
     * Null data changes nothing. "#open" starts the picture file picker, and any other id, null
     * included, is queued on the GL thread as a landscape selection.
     */
    public void onLandscapeOrganizerFinish(int resultCode, Intent data) {
    	if(data == null){
    		return;
    	}
        String selectedId = data.getStringExtra("selectedId");
        if ("#open".equals(selectedId)) {
            testOpenLandscape();
        }
        else {
            myApp.glThreadController.queueEvent(new LandscapeSelectRunnable(this, selectedId));
        }
    }
    
    /**
     * Passes the resolved id of the current location. showHomeButton is the inverse of isHome.
     * This screen is opened without onBeforeNativeUiOpen.
     */
    public void openLocationProperties() {
		LocationManager man = Host.geti().getModel().getLocationManager();
        AppModel appModel = myApp.getModel();
        Location location = appModel.getLocation();
		String id = location.getResolvedId();
		Intent intent = new Intent(this, LocationPropertiesActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", id);
		intent.putExtra("isGeoLocation", location.isGeoLocation());
        intent.putExtra("globalLocationContext", createGlobalLocationContext());
        synchronized(man){
            intent.putExtra("geoLocationInfo", man.getGeoLocationInfo());
        }
		intent.putExtra("isHome", location.isHome());
		intent.putExtra("showHomeButton", !location.isHome());
		startActivityForResult(intent, RC_LOCATION_PROPERTIES);
	}
    
    /**
     * Null data changes nothing. There are three branches: a deleted id is removed, a geo-location
     * result copies the geo info under the lock, and otherwise the id may become Home with
     * geo-location turned off. Only the last branch calls apply, invalidates options and queues
     * location resolution.
     */
    private void onLocationPropertiesFinish(Intent data) {
    	if(data == null)
    		return;
		LocationManager man = Host.geti().getModel().getLocationManager();
		String id = data.getStringExtra("id");
		if(data.getBooleanExtra("isDeleted", false)){
			man.remove(id);
		}
		else if(data.getBooleanExtra("isGeoLocation", false)){
	        GeoLocationInfo source = (GeoLocationInfo)data.getSerializableExtra("geoLocationInfo");
            synchronized (man) {
                man.getGeoLocationInfo().read(source);
            }
		}
		else {
			if(data.getBooleanExtra("isHome", false)){
				man.setHomeId(id);
				man.setGeoLocationEnabled(false);
			}
			man.apply();
			Options.geti().invalidate();
            myApp.glThreadController.queueEvent(new ResolveLocationRunnable(this));
		}
	}
    
    public void updateImmersiveMode(){
    	myAppAdapter.updateImmersiveMode();
    }
    
    /**
     * Sends the start-up analytics: screen view, geo-location state, Home landscape group, sound
     * state and whether any alarm is enabled.
     */
    private void analyticsOnCreate(){
        Tracker tracker = Host.geti().getTracker();
        tracker.setScreenName("App");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        LocationManager locationManager = Host.geti().getModel().getLocationManager();
        if(locationManager.isGeoLocationEnabled()){
            tracker.send(new HitBuilders.EventBuilder().setCategory("geoLocation").setAction("enabled").build());
        }

        String landscapeId = Host.geti().getModel().getResolvedLandscapeStringForLocationId(Location.ID_HOME);
        if (landscapeId != null) {
            String group;
            // Native landscape ids are sent as their own group, any other non-empty id as
            // "picture", and an empty string as it is.
            if (Arrays.asList(NativeLandscapes.IDS).indexOf(landscapeId) != -1) {
                group = landscapeId;
            }
            else if (landscapeId != null && !RsUtil.equal(landscapeId, "")) {
                group = "picture";
            }
            else {
                group = landscapeId;
            }
            tracker.send(new HitBuilders.EventBuilder().setCategory("Landscapes").setAction(group).build());
        }

        boolean isSoundEnabled = OptionsSound.getVolume() > 0;
        tracker.send(new HitBuilders.EventBuilder().setCategory("Sound").setAction(isSoundEnabled ? "on" : "off").build());

        boolean isAlarmEnabled = false;
        // An alarm counts as enabled when its "enabled" value equals 1. Example: alarms {a:
        // enabled 0, b: enabled 1} send the enabled event once.
        JSONObject alarmData = JsonUtil.getJson(Options.geti().getJson(), "alarmClock/alarms");
        if(alarmData != null && alarmData.names() != null) {
            JSONArray ids = alarmData.names();
            int idCount = ids.length();
            for(int i = 0; i < idCount; i++){
                String id = (String)JsonUtil.get(ids, i);
                JSONObject alarmJson = JsonUtil.getJson(alarmData, id);
                if(JsonUtil.getInt(alarmJson, "enabled") == 1){
                    isAlarmEnabled = true;
                }
            }
        }
        if(isAlarmEnabled) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("alarmClock").setAction("enabled").build());
        }
    }

	public void test(){
    }
    
    /**
     * Creates the controller lazily with the same setup as getOpenLandscapeFileController, then
     * starts it.
     */
    private void testOpenLandscape(){
    	if(myOpenLandscapeFileController == null){
    		myOpenLandscapeFileController = new OpenLandscapeFileControler(this);
    		myOpenLandscapeFileController.setOnSelectHandler(OnFileLandscapeSelect);
            myOpenLandscapeFileController.galleryRequestCode = RC_GALLERY_LANDSCAPE_SELECTED;
    	}

        myOpenLandscapeFileController.start();
    }

    /**
     * Builds a plain-text report of the device, the build, time zone values, the options JSON and
     * the debug log, and offers it to a mail client through a chooser. If no activity can take the
     * intent, a toast is shown instead.
     */
    public void sendReport() {
        String version = "?";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            D.severe(e);
        }

        String model = Build.MODEL;

        String os = "Android version: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        String manufacturer = "manufacturer=" + Build.MANUFACTURER;

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        // The offset is given in minutes with the sign flipped, matching Date.getTimezoneOffset.
        // Example: UTC+5:30 without DST gives 19800000 ms / 60000 = 330, so -330.
        long calendarTimezoneOffset = -(long) ((calendar.get(Calendar.DST_OFFSET) + zoneOffset) / 60000.0F);

        String report = "device...\n" +
                manufacturer + "\n" +
                os + "\n" +
                "model=" + model + "\n" +
                "store=" + Version.STORE + "\n" +
                "version=" + version + "\n" +
                "=edition=" + (Host.geti().getModel().getLicenseManager().isFree() ? "free" : "unlimited") + "\n" +
                "TimeUtil.timezoneOffset=" + TimeUtil.timezoneOffset + "\n" +

                "Date.timeZoneOffset=" + new Date().getTimezoneOffset() + "\n" +
                "calendarTimezoneOffset=" + calendarTimezoneOffset + "\n" +
                "gmtCorrection=" + TimeUtil.getLocalGmtCorrectionMinutes() + "\n" +

                "new Date()=" + new Date() + ", " + "\n" + "\n";

        JSONObject options = Options.geti().getJson();
        report += JsonUtil.formatForHuman(options);

        report += "\nlog...\n" + D.log;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"android@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "YoWindow for Android report");

        intent.putExtra(Intent.EXTRA_TEXT, report);

        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One RedeemController is created lazily and reused on later calls.
     */
    public void redeemCode(){
        if (myRedeemController == null) {
            myRedeemController = new RedeemController(this);
        }
        myRedeemController.start();
    }

    /**
     * On API 23 and later without GET_ACCOUNTS, it only requests the permission; a granted result
     * calls this method again through PRC_GET_ACCOUNTS. Otherwise a lazily created controller is
     * started.
     */
    @SuppressLint("NewApi")
    public void restorePrivileges() {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, PRC_GET_ACCOUNTS);
        }
        else{
            if (myRestorePrivilegesController == null){
                myRestorePrivilegesController = new RestorePrivilegesController(this);
            }
            myRestorePrivilegesController.start();
        }
    }

	public OverflowMenuController getOverflowMenuController() {
		return myOverflowMenuController;
	}
	
	public ShareController getShareController() {
		return myShareController;
	}

	/**
	 * Created lazily, so handleActivityResult can pass gallery results even when the picker was
	 * opened elsewhere.
	 */
	public OpenLandscapeFileControler getOpenLandscapeFileController() {
		if(myOpenLandscapeFileController == null){
			myOpenLandscapeFileController = new OpenLandscapeFileControler(this);
			myOpenLandscapeFileController.setOnSelectHandler(OnFileLandscapeSelect);
			myOpenLandscapeFileController.galleryRequestCode = RC_GALLERY_LANDSCAPE_SELECTED;
		}
		return myOpenLandscapeFileController;
	}

    /**
     * The volume is the sound option while resumed and 0 while paused. Example: option 0.8 gives
     * 0.8 after onResume and 0 after onPause.
     */
    public void updateSound(){
    	float soundVolume = OptionsSound.getVolume();
    	if(myIsPaused){
    		soundVolume = 0;
    	}
    	myApp.getSoundManager().setVolume(soundVolume);
    }

    /**
     * Must run on the main thread, or it throws. It resolves the selected id, returns if the
     * location has no info or the id is unchanged, and otherwise ends the previous action before
     * starting one titled with the location name.
     */
    final void updateAppIndexPage() {
        if(Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()){
            throw new RuntimeException("Not a main thread");
        }

        LocationManager man = Host.geti().getModel().getLocationManager();
        String locationId = man.getSelectedId();
        locationId = man.resolveId(locationId);
        LocationInfo info = LocationInfoCollection.geti().get(locationId);
        if (info == null) {
            D.severe("info missing for locationId=" + locationId + ", skipped");
            return;
        }

        if (RsUtil.equal(myAppIndexPageLocationId, locationId)) {
            return;
        }

        if (myAppIndexAction != null) {
            AppIndex.AppIndexApi.end(myGoogleApiClient, myAppIndexAction);
            myAppIndexAction = null;
        }
        myAppIndexPageLocationId = locationId;
        String text = RsLocale.get("Weather") + " " + info.getName();
        Uri appUri = Uri.parse("android-app://" + myApp.getContext().getPackageName() + "/http/weather.example/weather?location_id=" + locationId);
        Uri webUri = Uri.parse("http://weather.example/weather.php?location_id=" + locationId);
        Action action = Action.newAction("http://schema.org/ViewAction", text, webUri, appUri);
        myAppIndexAction = action;
        D.p("AppIndexApi.start(), title: \"" + text + "\"");

        AppIndex.AppIndexApi.start(myGoogleApiClient, action);
    }

    /**
     * Logs with a stack trace and returns if no action is running.
     */
    private void endCurrentAppIndexAction() {
        if (myAppIndexAction == null) {
            D.severeStackTrace("myAppIndexAction is null");
            return;
        }
        AppIndex.AppIndexApi.end(myGoogleApiClient, myAppIndexAction);
        D.p("AppIndexApi.end()");
        myAppIndexAction = null;
    }

    /**
     * @return referrer uri or null
     */
    private Uri getReferrerCompatible(Intent intent) {
        // EXTRA_REFERRER as a Uri takes precedence. Otherwise the EXTRA_REFERRER_NAME string is
        // parsed, and a parse failure gives null.
        Uri result = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (result == null) {
            String uri = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (uri != null) {
                try {
                    result = Uri.parse(uri);
                } catch (ParseException e) {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Below API 23 storage permission is granted at install, so sharing starts at once. Otherwise
     * it shares when granted, or requests the permission, and the result arrives in
     * onRequestPermissionsResult.
     */
    @SuppressLint("NewApi")
    public void share() {
        if (Build.VERSION.SDK_INT < 23) {
            getShareController().share();
            return;
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getShareController().share();
            return;
        }

        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PRC_ATOMIC_STORAGE_FOR_SHARING_PERMISSION);
    }

    /**
     * A denied permission shows the warning instead of sharing.
     */
    private void onAtomicStorageForSharingPermissionFinish(boolean permissionGranted) {
        if (!permissionGranted) {
            displayStoragePermissionDeniedWarningForSharing();
            return;
        }
        getShareController().share();
    }

    /**
     * Retry calls share again, which requests the permission again if it is still missing. Cancel
     * only closes the dialog.
     */
    private void displayStoragePermissionDeniedWarningForSharing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = RsLocale.get(RsLocale.get("Share"));
        String message = RsLocale.get("YoWindow requires a permission to store an image file before sharing it.");
        builder
            .setMessage(message)
            .setCancelable(true)
            .setTitle(title)
            .setNegativeButton("Cancel", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
            .setPositiveButton(RsLocale.get("Retry"), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    AppActivity.this.share();
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
