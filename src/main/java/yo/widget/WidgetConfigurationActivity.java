/*
 * Lets the user configure a new widget: choose its location from a radio list and its background
 * transparency, then create it. fill builds a radio list of the home location, each stored
 * location and a final search entry, mapping each radio id to a location id in myRadioToLocation.
 * Picking the search entry opens a search screen whose result is resolved, loaded from the server
 * if needed, and placed on the first radio. The create button saves the alpha, hands the result
 * intent to the widget host and closes the activity with RESULT_OK.
 */
package yo.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.util.RsUtil;

import yo.app.lib.R;
import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.ServerLocationInfoLoadTask;
import yo.lib.model.location.ServerLocationInfoRequest;
import yo.lib.model.server.YoServer;
import yo.lib.ui.location.organizer.LocationSearchActivity;

/**
 * Handles widget creation.
 */
public class WidgetConfigurationActivity extends AppCompatActivity {
	@SuppressWarnings("unused")
	private int myProviderId;
	/**
	 * Location chosen for the new widget; starts as the home id once fill has run.
	 */
	String myLocationId;
	/**
	 * Maps radio button ids to location ids; the search entry maps to "select_location".
	 */
	SparseArray myRadioToLocation = new SparseArray();
	private static final int ACTIVITY_REQUEST_LOCATION_SEARCH = 1;

	public WidgetConfigurationActivity(int providerId) {
		myProviderId = providerId;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (D.TRACE_WIDGET) D.p("WidgetConfigurationActivity.onCreate()");

    	Host host = Host.geti();
    	// When the host failed to launch, no layout is set and fill is not run.
    	if (host.launchException != null) {
    		return;
    	}
        setContentView(R.layout.widget_configuration_layout);
        TextView tv = (TextView)findViewById(R.id.locations_title);
        tv.setText(RsLocale.get("Locations"));
        // Stores the launch intent, whose widget id extra createWidgetAndFinish reads later.
        handleIntent(getIntent());
        tv = (TextView)findViewById(R.id.background_alpha_label);
        tv.setText(RsLocale.get("Background"));
        fill();
    }

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		// Below Honeycomb it returns null, which makes the layout inflater create the view by its
		// default route.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return super.onCreateView(parent, name, context, attrs);
		}
		else {
			return null;
		}
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		if (D.TRACE_WIDGET) D.p("WidgetConfigurationActivity.onDestroy()");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void onPause() {
        super.onPause();
        apply();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps getIntent in step so createWidgetAndFinish reads the newest widget id.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
    	setIntent(intent);
    	D.p("WidgetConfigurationActivity.onNewIntent()");
    }
	
    private void fill() {

        RadioGroup rb = (RadioGroup)findViewById(R.id.widget_locations_radio_group);
        // Cleared first so repeated calls do not stack duplicate buttons; ids restart from 0.
        rb.removeAllViews();
        rb.setOnCheckedChangeListener(onLocationRadioSelected);
        LocationManager lm = Host.geti().getModel().getLocationManager();
    	ArrayList ids = lm.getIds();
		myRadioToLocation.clear();
        
		int id = 0;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RadioButton rb1 = new RadioButton(this);
		String homeId = lm.getSafeHomeId();
		rb1 = new RadioButton(this);
        String label = RsLocale.get("Home");
		LocationInfo li = null;
        if (homeId != null) {
            li = LocationInfoCollection.geti().get(homeId);
        }
		String homeName = li== null ? null : li.getName();
		if (homeName != null) label += " (" + homeName + ")";
		rb1.setText(label);
		// Radio ids run 0, 1, 2 in the order buttons are added, and each id is the key in
		// myRadioToLocation.
		rb1.setId(id);
		rb1.setChecked(true);
		myLocationId = Location.ID_HOME;
		// The home entry, id 0, maps to the generic home id, not the resolved home location.
		myRadioToLocation.put(id++, myLocationId);
		rb.addView(rb1, layoutParams);

		
		for (Object o : ids) {
			String _id = (String)o;
			li = LocationInfoCollection.geti().get(_id);
			rb1 = new RadioButton(this);
			// Locations with no stored info are skipped without using up a radio id, so ids stay
			// consecutive.
			if (li == null) continue;
			rb1.setText(li.getName());
			rb1.setId(id);
			if (RsUtil.equal(myLocationId, _id)) {
				rb1.setChecked(true);
			}
			myRadioToLocation.put(id++, _id);
			rb.addView(rb1, layoutParams);
		}
		// The last entry opens the location search.
		rb1 = new RadioButton(this);
		rb1.setText(RsLocale.get("Tap to search for a location"));
		rb1.setId(id);
		// Sentinel value the check listener looks for to open the search screen.
		myRadioToLocation.put(id++, "select_location");
		rb.addView(rb1, layoutParams);
        
        WidgetInfos wis = Host.geti().getModel().getWidgetInfos();
        SeekBar sb = (SeekBar)findViewById(R.id.background_alpha_seekBar);
        sb.setVisibility(View.VISIBLE);
        // Stored alpha 0..1 maps to a 0..100 bar, e.g. 0.35 shows as 35.
        sb.setProgress((int)(wis.getBackgroundAlpha() * 100));
        
        Button button = (Button)findViewById(R.id.create_widget_button);
        button.setText(RsLocale.get("Create Widget"));
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createWidgetAndFinish();
			}
		});
    }
    
    private void apply() {
    }
    
    final void createWidgetAndFinish() {
        Bundle extras = getIntent().getExtras();
        // Falls back to INVALID_APPWIDGET_ID when the launching intent carries no widget id.
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        
        if (D.TRACE_WIDGET) D.p("createWidgetAndFinish(), widgetId=" + appWidgetId);
     // Put the extras in
        Intent resultValue = new Intent();
        resultValue.setClass(this, WidgetConfigurationActivity.class);

        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        // Set the selected view
        resultValue.putExtra("selectedId", myLocationId);
        
        // Save background alpha
        WidgetInfos wis = Host.geti().getModel().getWidgetInfos();
        SeekBar sb = (SeekBar)findViewById(R.id.background_alpha_seekBar);
        // Bar 0..100 back to 0..1, e.g. 35 becomes 0.35; saved as the shared default for later
        // widgets.
        wis.setBackgroundAlpha(sb.getProgress() / 100f);
        
        resultValue.putExtra("backgroundAlpha", sb.getProgress() / 100f);

        // The widget host gets the result intent before setResult and finish close this screen.
        Host.geti().getWidgetHost().onWidgetConfigFinish(this, myProviderId, appWidgetId, resultValue);
        setResult(Activity.RESULT_OK, resultValue);

        finish();
    }

	private RadioGroup.OnCheckedChangeListener onLocationRadioSelected = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every radio added by fill has an entry, so the lookup yields a location id or the
			// search sentinel.
			String locationId = (String)myRadioToLocation.get(checkedId);
			D.p(locationId + " tapped");
			// The search entry that fill() adds last opens the location search.
			if ("select_location".equalsIgnoreCase(locationId)) {
				openLocationSearchActivity();
			}
			else {
				// Any other entry, including home, becomes the chosen location immediately.
				myLocationId = locationId;
			}
		}
		
	};

	final void openLocationSearchActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LocationSearchActivity.class);
        // SINGLE_TOP, an empty query and the server URL and language extras are what the search
        // screen is started with.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("android.intent.action.SEARCH");
        intent.putExtra(SearchManager.QUERY, "");
        String locationServerUrl = YoServer.geti().locationServerUrl;
        // Without a server URL the search cannot start, so this throws instead of opening it.
        if (locationServerUrl == null) throw new RuntimeException("locationServerUrl is null, skipped");
        intent.putExtra("extraServerUrl", locationServerUrl);
        intent.putExtra("extraLanguage", RsLocale.getLocaleLang(RsLocale.getLocale()));
	    startActivityForResult(intent, ACTIVITY_REQUEST_LOCATION_SEARCH);
	}
	
    /** Handle the results from the search list activity. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    D.p("onActivityResult, requestCode=" + requestCode);
    	
	    switch (requestCode) {
		    case ACTIVITY_REQUEST_LOCATION_SEARCH: {
                // no data when the search was cancelled
                if (intent == null) break;
                String selectedId = intent.getStringExtra("extraLocationId");
                String locationName = intent.getStringExtra("extraName");
                onSuggestionSelected(selectedId, locationName);
                break;
	        }
	    }
    }

    private void onSuggestionSelected(String selectedId, final String name) {
        LocationInfoCollection lic = LocationInfoCollection.geti();
        LocationInfo li = lic.get(selectedId);
        // A place with no stored info yet is loaded from the server first, as the location
        // organizer does, and chosen under the name the search showed; a failed load is logged and
        // leaves the radio selection as it was.
        if (li == null) {
            // Loads the place's info from the server asynchronously; the choice is applied only
            // from the finish callback.
            final ServerLocationInfoLoadTask task = new ServerLocationInfoLoadTask(new ServerLocationInfoRequest(selectedId));
            task.onFinishSignal.add(new EventListener() {
                @Override
                public void onEvent(Event event) {
                    if (task.isCancelled() || task.getError() != null || task.getInfo() == null) {
                        D.severe("onSuggestionSelected(), info is null, skipped");
                        return;
                    }
                    if (name != null) task.getInfo().setName(name);
                    onLocationChoosen(task.getInfo());
                }
            });
            task.start();
            return;
        }
        onLocationChoosen(li);
    }

    private void onLocationChoosen(LocationInfo li) {
		RadioGroup rb = (RadioGroup)findViewById(R.id.widget_locations_radio_group);
		// The first radio, originally the home entry, is reused to show the searched place, so its
		// id now maps to that place.
		RadioButton rb2 = (RadioButton)rb.getChildAt(0);
		myRadioToLocation.put(rb2.getId(), li.getId());
	    String label = li.getName() + " (" + RsLocale.get("Tap to search for a location") + ")";
	    rb2.setText(label);
	    // Checking it can fire the listener, which reads the remapped id; myLocationId is then set
	    // explicitly in either case.
	    rb2.setChecked(true);
		myLocationId = li.getId();
	    rb.setOnCheckedChangeListener(null);
	    rb.setOnCheckedChangeListener(onLocationRadioSelected);
	}
}
