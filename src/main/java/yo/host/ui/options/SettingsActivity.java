/*
 * Shows the app's main settings screen. The activity hosts a preference fragment that localizes
 * titles when it is created, attaches click handlers and reloads values each time it resumes, and
 * writes values back when it pauses. Most entries open a sub-screen. The full-version entry, and
 * three results passed up from the advanced screen, instead finish this activity with a result
 * code for its caller to act on. Parallax, full-screen and sound volume are read from the option
 * stores in fill and saved in apply, so every visit reads fresh values and every departure commits
 * them.
 */
package yo.host.ui.options;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.app.AppUtil;
import yo.app.lib.R;
import yo.daydream.DreamSettingsActivityForApp;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.Version;
import yo.host.model.options.Options;
import yo.host.model.options.OptionsDebug;
import yo.host.model.options.OptionsGeneral;
import yo.host.model.options.OptionsSound;
import yo.host.ui.alarm.AlarmListActivity;
import yo.wallpaper.WallpaperSettingsActivityForApp;

public class SettingsActivity extends AbstractSettingsActivity {
/**
 * Request code for the advanced screen. It lives apart from the RESULT_ codes, so sharing the
 * value 1 with RESULT_GET_FULL_VERSION causes no clash.
 */
public static final int ACTIVITY_REQUEST_ADVANCED = 1;
    /**
     * Result codes this activity hands back to the screen that started it. Codes 3 to 5 are copied
     * straight from the advanced screen's result in onActivityResult.
     */
    public static final int RESULT_GET_FULL_VERSION = 1;
    public static final int RESULT_UPDATE_WEATHER = 2;
    public static final int RESULT_REDEEM_CODE = 3;
    public static final int RESULT_RESTORE_PRIVILEGES_CODE = 4;
    public static final int RESULT_SEND_REPORT_CODE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The fragment fills the whole content area and replaces any fragment already there, so a
        // re-created activity does not end up with two stacked copies.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,  new MyFragment()).commit();
        String title = RsLocale.get("Options");
        //noinspection ConstantConditions
        if (title.equals("Options")) title = "Settings";
        setTitle(title);
        
		// While this screen is up, hardware volume keys adjust the media stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
	}

/**
 * Keys from R.xml.settings, such as "units" and "vote", are matched here by string in onCreate,
 * onPreferenceClick and onResume. Renaming a key in the XML must therefore be mirrored in all
 * three.
 */
public static class MyFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Keeps the debug entry once found. After it is removed from its category, later lookups by
     * key would miss it and it could not be added back.
     */
    private Preference myDebugPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker tracker = Host.geti().getTracker();

	    // Reports a screen view to the analytics tracker each time the fragment is created.
	    tracker.setScreenName("Settings");
	    tracker.send(new HitBuilders.AppViewBuilder().build());
		
	    addPreferencesFromResource(R.xml.settings);
        PreferenceScreen rootPreference = (PreferenceScreen)findPreference("root");
	    

        Preference getFullVersionPreference = findPreference("get_full_version");
        getFullVersionPreference.setTitle(RsLocale.get("Get Full Version"));
        String summary = "No advertising";
        // getRaw returns null when no translation exists. The short summary is preferred, then the
        // long one. If neither is translated, the short English text is used.
        if (RsLocale.getRaw(summary) == null) {
            // no translation for the short summary, try the longer one
            summary = "No ads, no limitations, all landscapes available";
            if (RsLocale.getRaw(summary) == null) {
                summary = "No advertising";
            }
        }
        getFullVersionPreference.setSummary(RsLocale.get(summary));

        findPreference("units").setTitle(RsLocale.get("Units"));
    	
    	Preference notificationPreference = findPreference("notification");
    	notificationPreference.setTitle(RsLocale.get("Notification"));
    	notificationPreference.setSummary(RsLocale.get("Temperature in Status Bar"));

        Preference alarmClockPreference = findPreference("alarm_clock");
        alarmClockPreference.setTitle(RsLocale.get("Alarm Clock"));
        alarmClockPreference.setSummary(RsLocale.get("Wake up with YoWindow"));
    	
    	findPreference("sound").setTitle(RsLocale.get("Sound"));

         findPreference("view").setTitle(RsLocale.get("View"));
        findPreference("parallax_effect").setTitle(RsLocale.get("Parallax effect"));
        findPreference("parallax_effect").setSummary(RsLocale.get("An illusion of 3D space when you tilt the device"));

        // The layout may leave the full-screen entry out, so it is null-checked here and again in
        // fill and apply.
        Preference fullScreenPreference = findPreference("full_screen");
        if(fullScreenPreference != null) {
            fullScreenPreference.setTitle(RsLocale.get("Full Screen"));
        }

    	Preference wallpaperPreference = findPreference("wallpaper");
    	wallpaperPreference.setTitle("Android " + RsLocale.get("Wallpaper"));
    	// Builds for that store drop the wallpaper entry, which is why onResume checks it for null
    	// before adding a listener.
    	if(Version.STORE == HostModel.Store.AMAZON) {
    		rootPreference.removePreference(wallpaperPreference);
    	}

    	findPreference("dream").setTitle(RsLocale.get("Daydream"));
    	
    	findPreference("more").setTitle(RsLocale.get("More"));
    	findPreference("advanced").setTitle(RsLocale.get("Advanced"));
    	findPreference("about").setTitle(RsLocale.get("About"));
    	findPreference("vote").setTitle(RsLocale.get("Vote!"));

    	findPreference("vote").setSummary(RsLocale.get("Vote for YoWindow, thank you") + " :)");
	}

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        boolean processed = true;
        if("get_full_version".equalsIgnoreCase(key)) {
            // The caller receives RESULT_GET_FULL_VERSION and handles the purchase; this screen
            // closes at once.
            getActivity().setResult(SettingsActivity.RESULT_GET_FULL_VERSION);
            getActivity().finish();
        }
        else if("units".equalsIgnoreCase(key)) {
            Intent intent = new Intent(getActivity(), UnitsSettingsActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if("notification".equalsIgnoreCase(key)) {
            Intent intent = new Intent(getActivity(), NotificationSettingsActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if("alarm_clock".equalsIgnoreCase(key)) {
            Intent intent = new Intent(getActivity(), AlarmListActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if("wallpaper".equalsIgnoreCase(key)) {
            Intent intent = new Intent(getActivity(), WallpaperSettingsActivityForApp.class);
            intent.putExtra("inApp", true);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
        else if("dream".equalsIgnoreCase(key)) {
            Intent intent = new Intent(getActivity(), DreamSettingsActivityForApp.class);
            intent.putExtra("inApp", true);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if("debug".equalsIgnoreCase(key)) {
            Intent intent = new Intent(getActivity(), DebugSettingsActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if("about".equalsIgnoreCase(key)) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if("advanced".equalsIgnoreCase(key)) {
            Intent intent = new Intent(getActivity(), AdvancedActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started for a result so that onActivityResult can pass the advanced screen's outcome
            // on.
            startActivityForResult(intent, ACTIVITY_REQUEST_ADVANCED);

        }
        else if("vote".equalsIgnoreCase(key)) {
            // Opens the rating page through any VIEW handler. If nothing can take that URL, a
            // fixed store web page is tried. If that also fails, the error is only logged, so the
            // click never crashes the screen.
            String url = HostModel.getProductRatePageUrl();
            Intent playActivity = new Intent("android.intent.action.VIEW");
            playActivity.setData(Uri.parse(url));
            try {
                startActivity(playActivity);
            } catch (ActivityNotFoundException ae) {
                playActivity = new Intent("android.intent.action.VIEW");
                playActivity.setData(Uri.parse("https://play.google.com/store/apps/details?id=yo.app"));
                try {
                    startActivity(playActivity);
                } catch (ActivityNotFoundException e) {
                    D.severe(ae);
                }
            }
        }
        else {
          processed = false;
        }
        return processed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // Only results from the advanced screen are handled. Each of the three known codes is
        // passed unchanged to this activity's caller and the activity finishes. Any other code,
        // including a cancel, leaves the screen open.
        switch (requestCode) {
		case ACTIVITY_REQUEST_ADVANCED:
			switch(resultCode) {
			case SettingsActivity.RESULT_RESTORE_PRIVILEGES_CODE:
				getActivity().setResult(SettingsActivity.RESULT_RESTORE_PRIVILEGES_CODE);
				getActivity().finish();
				break;
			case SettingsActivity.RESULT_REDEEM_CODE:
				getActivity().setResult(SettingsActivity.RESULT_REDEEM_CODE);
				getActivity().finish();
				break;
			case SettingsActivity.RESULT_SEND_REPORT_CODE:
				getActivity().setResult(SettingsActivity.RESULT_SEND_REPORT_CODE);
				getActivity().finish();
				break;
			}
			break;
		}

	}

    @Override
    public void onResume() {
        super.onResume();

        PreferenceScreen rootPreference = (PreferenceScreen)findPreference("root");

        Preference getFullVersionPreference = findPreference("get_full_version");
        // A paid license removes the purchase entry; a free license keeps it and gives it a click
        // listener.
        if(Host.geti().getModel().getLicenseManager().isFree()) {
            getFullVersionPreference.setOnPreferenceClickListener(this);
        }
        else if(getFullVersionPreference != null){
            rootPreference.removePreference(getFullVersionPreference);
        }

        findPreference("units").setOnPreferenceClickListener(this);
        findPreference("units").setSummary(AppUtil.formatUnitSystemSummary());

        findPreference("notification").setOnPreferenceClickListener(this);
    	Preference alarmClockPreference = findPreference("alarm_clock");
        if(alarmClockPreference != null) {
            alarmClockPreference.setOnPreferenceClickListener(this);
        }

        findPreference("full_screen");

    	Preference preference = findPreference("wallpaper");
    	if(preference != null) preference.setOnPreferenceClickListener(this);

    	preference = findPreference("dream");
    	preference.setOnPreferenceClickListener(this);

    	findPreference("advanced").setOnPreferenceClickListener(this);

        PreferenceCategory morePreferenceCategory = (PreferenceCategory)findPreference("more");

        // Only the first resume looks the entry up. Later resumes reuse the cached instance, which
        // lets it be added back after debug mode is turned on.
        if(myDebugPref == null) myDebugPref = rootPreference.findPreference("debug");

        Preference debugPreference = myDebugPref;
        debugPreference.setOnPreferenceClickListener(this);
        // On each resume, debug mode decides whether the cached entry is shown under More.
        if(OptionsDebug.isDebugMode()) {
            morePreferenceCategory.addPreference(debugPreference);
        }
        else {
            morePreferenceCategory.removePreference(debugPreference);
        }
    	findPreference("about").setOnPreferenceClickListener(this);
    	findPreference("vote").setOnPreferenceClickListener(this);

		fill();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves on every pause, so values are committed even when a sub-screen is opened on top of
		// this one.
		apply();
	}

    /**
     * Copies stored option values into the widgets. Volume is stored as a fraction and shown as a
     * percent, so 0.35 becomes 35, and 0.357 is truncated to 35 by the int cast.
     */
    private void fill() {
		CheckBoxPreference parallaxPreference = (CheckBoxPreference)findPreference("parallax_effect");
		parallaxPreference.setChecked(OptionsGeneral.isParallaxEnabled());

        CheckBoxPreference fullScreenPref= (CheckBoxPreference)findPreference("full_screen");
        if(fullScreenPref != null) fullScreenPref.setChecked(OptionsGeneral.isImmersiveModeEnabled());

    	SoundPreference soundPreference = (SoundPreference)findPreference("sound");
    	soundPreference.setValue((int)(OptionsSound.getVolume()*100));

	}

	/**
	 * Reverses fill, so 35 on the slider is saved as 0.35. The sound preview is disposed here so
	 * it does not keep playing after the screen is left. Options.apply then commits all the option
	 * changes together.
	 */
	private void apply() {
		CheckBoxPreference parallaxPreference = (CheckBoxPreference)findPreference("parallax_effect");
		OptionsGeneral.setParallaxEnabled(parallaxPreference.isChecked());

        CheckBoxPreference fullScreenPref= (CheckBoxPreference)findPreference("full_screen");
        if(fullScreenPref != null) OptionsGeneral.setImmersiveModeEnabled(fullScreenPref.isChecked());

    	SoundPreference soundPreference = (SoundPreference)findPreference("sound");
    	OptionsSound.setVolume(soundPreference.getValue() / 100.0f);
    	soundPreference.clean();

    	Options.geti().apply();
	}

	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		return true;
	}

}

}
