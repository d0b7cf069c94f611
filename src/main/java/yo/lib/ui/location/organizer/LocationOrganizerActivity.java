/*
 * Shows and edits the user's list of saved locations and returns the edited list to the caller.
 * onCreate reads the location ids, home id, geo-location state and server URL from the launching
 * intent, builds LocationOrganizerItem rows, and wires a drag-sort list for reordering and fling
 * removal. New locations come from the search widget, a separate search activity or a server info
 * load, and all of them end in onLocationChoosen, which adds the row and may make it home. done()
 * packs the final order, home id, selection and geo-location state into the result intent and
 * finishes. A launch with a search or view action instead stores the query in static fields, which
 * the running organizer replays in onResume.
 */
package yo.lib.ui.location.organizer;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.util.RsUtil;

import yo.lib.R;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationUtil;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.server.YoServer;
import yo.lib.ui.location.LocationGlobalContext;
import yo.lib.ui.location.properties.LocationPropertiesActivity;

/**
 * The home location is tracked in two ways: myHomeId holds the id, and the homeMark flag is set on
 * the matching row. Each method that changes home updates both of them.
 */
public class LocationOrganizerActivity extends AppCompatActivity {
	public static final String EXTRA_GEO_LOCATION_ID = "geoLocationId";
	public static final String EXTRA_HOME_ID = "homeId";
	public static final String EXTRA_SELECTED_ID = "selectedId";
	public static final String EXTRA_SERVER_SCRIPT_URL = "serverScriptUrl";
	public static final String EXTRA_GLOBAL_LOCATION_CONTEXT = "globalLocationContext";
	public static final String EXTRA_SHOW_HOME = "showHome";
	public static final String EXTRA_GEO_LOCATION_ENABLED = "geoLocationEnabled";
	/**
	 * Key for the incoming id list. The result intent built in done() puts its ids under the plain
	 * key "ids" instead.
	 */
	public static final String EXTRA_IDS = "yo.app.ids";
    public static final String EXTRA_READ_ONLY = "readOnly";
    public static final String EXTRA_SELECT_ON_CHOICE = "selectOnChoice";
    public static final String EXTRA_GEO_LOCATION_INFO = "geoLocationInfo";
	public static final String EXTRA_MENU_ID = "menuId";
    public static final String EXTRA_SERVER_LOCATION_INFO_JSON_TEXT = "serverLocationInfoJsonText";
	/**
	 * Request codes that onActivityResult uses to route results. Any other code is treated as a
	 * reply that carries server location JSON.
	 */
	public static final int RC_LOCATION_SEARCH = 1;
	public static final int RC_PROPERTIES = 2;
	public static final int PRC_ATOMIC_LOCATION_PERMISSION = 1;

	public static final float INFO_BUTTON_ALPHA = 0.3f;
	private DragSortListView myListView;
	private DragSortController myListController;
	private String myServerScriptUrl;
	private String myHomeId;
	private LocationGlobalContext myLocationGlobalContext;
	private ArrayList myList;
	/**
	 * These are static, so they are shared by every instance of this activity. A search-action
	 * launch writes them, and the resumed organizer instance reads them in onResume.
	 */
	public static String ourHackBadDeviceSearchQuery = null;
	public static String ourHackBadDeviceSearchViewData = null;
	public static String ourHackBadDeviceSearchAction = null;
	/**
	 * Package-private members such as this task, the progress container and the suggested id and
	 * name can be reached by the listener classes in this package that are given this activity.
	 */
	JsonLoadTask myInfoLoadTask;
	LinearLayout myProgressContainer;
	View myErrorView;
	Button myRetryButton;
    private boolean myIsReadOnly = false;
    private boolean myIsSelectOnChoice = false;
	private boolean myShowHome = false;
    private TextView myGeoLocationTextView;
    private TextView myGeoLocationNameTextView;
    LocationOrganizerAdapter myAdapter;
	private View myGeoLocationView;
    /**
     * Starts out true and is replaced in onCreate by the result of the Google Play Services check.
     * showContent reads it so that the geo-location row stays hidden on devices without those
     * services.
     */
    private boolean myIsGeoLocationSupported = true;
	SwitchCompat myGeoLocationSwitch;
	/**
	 * Set only when a chosen suggestion has no LocationInfo yet and must be loaded from the server
	 * first.
	 */
	String mySuggestedId;
    String mySuggestedName;
	private String myGeoLocationId;
    private String mySelectedId;
	private boolean myIsGeoLocationEnabled = false;
    private ImageButton myGeoLocationInfoButton;
    GeoLocationInfo myGeoLocationInfo;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        // A search or view intent delivered to a new instance is not shown. Its query or
        // suggestion data is copied into the static fields, and the instance finishes at once with
        // RESULT_OK.
        if (Intent.ACTION_SEARCH.equals(action) || Intent.ACTION_VIEW.equals(action)){
        	if (Intent.ACTION_SEARCH.equals(action)){
        		ourHackBadDeviceSearchQuery = intent.getStringExtra(SearchManager.QUERY);
        	}
        	if (Intent.ACTION_VIEW.equals(action)){
                ourHackBadDeviceSearchViewData = intent.getDataString();
        	}
        	ourHackBadDeviceSearchAction = action;
        	setResult(RESULT_OK, intent);
            finish();
        }
        else{
        	// A missing server script URL is treated as a programming error and fails the launch.
        	myServerScriptUrl = intent.getStringExtra(EXTRA_SERVER_SCRIPT_URL);
        	if (myServerScriptUrl == null){
        		throw new RuntimeException("myServerScriptUrl is null");
        	}
        	ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_IDS);
        	myLocationGlobalContext = (LocationGlobalContext)intent.getSerializableExtra(EXTRA_GLOBAL_LOCATION_CONTEXT);
            myGeoLocationInfo = (GeoLocationInfo)intent.getSerializableExtra(EXTRA_GEO_LOCATION_INFO);
            myIsReadOnly = intent.getBooleanExtra(EXTRA_READ_ONLY, false);
            myIsSelectOnChoice = intent.getBooleanExtra(EXTRA_SELECT_ON_CHOICE, false);
            mySelectedId = intent.getStringExtra(EXTRA_SELECTED_ID);

            // The layout must be set before any findViewById call below, initGeoItem included.
            setContentView(R.layout.location_organizer_layout);
        	myGeoLocationView = findViewById(R.id.geo_location);
            myIsGeoLocationSupported = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
			if(!myIsGeoLocationSupported){
				myGeoLocationView.setVisibility(View.GONE);
				}

        	myListView = (DragSortListView)findViewById(R.id.orginaizerList);

            myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            myListView.setOnItemClickListener(onItemClickListener);
        	
        	myHomeId = intent.getStringExtra(EXTRA_HOME_ID);
        	myShowHome = intent.getBooleanExtra(EXTRA_SHOW_HOME, false);
        	myGeoLocationId = intent.getStringExtra(EXTRA_GEO_LOCATION_ID);
        	// The geo-location flag has to be read before initGeoItem and before the list loop,
        	// because both of them depend on isGeoLocationEnabled().
        	myIsGeoLocationEnabled = intent.getBooleanExtra(EXTRA_GEO_LOCATION_ENABLED, false);
        	
        	ActionBar actionBar = getSupportActionBar();
        	actionBar.setDisplayHomeAsUpEnabled(true);
            initGeoItem();

        	myList = new ArrayList();
        	// When showHome is set, the home id gets its own first row flagged as home. Otherwise,
        	// further down, the home row is only marked, and the mark is dropped while
        	// geo-location is on. For example, with ids [A, B], home A and geo-location off, A
        	// gets homeMark. With geo-location on, no row is marked.
        	if (myShowHome && myHomeId != null){
        		LocationOrganizerItem item = new LocationOrganizerItem(myHomeId);
        		item.home = true;
        		myList.add(item);
        	}
            if (ids != null){
                for (String id: ids) {
                    LocationOrganizerItem item = new LocationOrganizerItem(id);
                    if (!myShowHome && myHomeId != null){
                        item.homeMark = (myHomeId.equals(id) && !isGeoLocationEnabled());
                    }
                    myList.add(item);
                }
            }

            String title = RsLocale.get("Locations");
            setTitle(title);
            
            myAdapter = new LocationOrganizerAdapter(this, myList);
            myAdapter.setOnInfoButtonClickListener(onInfoButtonClick);
            myListView.setAdapter(myAdapter);
            myListView.setDropListener(this.onDrop);
            myListView.setRemoveListener(this.onRemove);
            myListView.setDragScrollProfile(ssProfile);
            // Dragging starts on a long press, and a fling removes the row. The controller is both
            // the float-view manager and the touch listener, so it sees every touch event.
            myListController = new DragSortController(myListView);
            myListController.setDragInitMode(DragSortController.ON_LONG_PRESS);
            myListController.setRemoveEnabled(true);
            myListController.setRemoveMode(DragSortController.FLING_REMOVE);
            myListController.setBackgroundColor(Color.TRANSPARENT);
            myListView.setFloatViewManager(myListController);
            myListView.setOnTouchListener(myListController);
            myListView.setDragEnabled(true);

            if (ids != null && ids.indexOf(mySelectedId) != -1){
            }
            
        	// The progress container and the error view start hidden or are hidden here. loadInfo
        	// later hides the content and shows the progress container.
        	myProgressContainer = (LinearLayout)findViewById(R.id.search_progress_container);
        	
        	myErrorView = findViewById(R.id.errorView);
        	myErrorView.setVisibility(View.GONE);
        	TextView label = (TextView)myErrorView.findViewById(R.id.label);
        	label.setText(RsLocale.get("Error"));
            
        	myRetryButton = (Button)findViewById(R.id.retryButton);
        	myRetryButton.setText(RsLocale.get("Retry"));

        }
    }
    
    /**
     * Cancels any server info load still running so that its finish listener does not run after
     * the activity is gone.
     */
    protected void onDestroy(){
        if (myInfoLoadTask != null){
            myInfoLoadTask.cancel();
            myInfoLoadTask = null;
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs){
    	// Below API 11 it returns null, which lets the inflater fall back to its default view
    	// creation.
    	if(Build.VERSION.SDK_INT>= 11) return super.onCreateView(parent, name, context, attrs); else return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())){
            String data = intent.getDataString();
            D.p("ACTION_VIEW, data=" + data);
            onSuggestionSelected(data);
        }
    }

    private void onSuggestionSelected(String data) {
        // The literal data "error" is ignored. If the JSON fails to parse, o stays null and is
        // still passed on to JsonUtil.getAttribute.
        if (!"error".equals(data)){
            JSONObject o = null;
            try {
                o = new JSONObject(data);
            } catch (JSONException e) {
                D.severe(e);
            }
            String geonameId = JsonUtil.getAttribute(o, "geoname_id");
            // The geoname id is normalized so that it matches the form of ids stored in the list.
            String id = LocationUtil.normalizeId(geonameId);
            String name = JsonUtil.getAttribute(o, "name");
            onSuggestionSelected(id, name);
        }
    }

    protected void onPause(){
        super.onPause();
        // Clearing only the action makes sure the stored search is replayed on one resume only.
        // The query and view data stay in place but are ignored until a new action is stored.
        ourHackBadDeviceSearchAction = null;
    }
    
    protected void onResume(){
        super.onResume();
        D.p("LocationOrganizerActivity.onResume(), ourHackBadDeviceSearchAction=" + ourHackBadDeviceSearchAction);
        // Runs the search or suggestion that a search-action instance saved just before it
        // finished.
        if (ourHackBadDeviceSearchAction != null){
            if (Intent.ACTION_SEARCH.equals(ourHackBadDeviceSearchAction)){
                search(ourHackBadDeviceSearchQuery);
            }
            if (Intent.ACTION_VIEW.equals(ourHackBadDeviceSearchAction)){
                onSuggestionSelected(ourHackBadDeviceSearchViewData);
            }
            
        }
    }

	private void search(String query) {
        // CLEAR_TOP together with startActivityForResult means the search screen reports back
        // through onActivityResult with RC_LOCATION_SEARCH. The result extras it is expected to
        // return are "extraName" and "extraLocationId".
        Intent intent = new Intent(this, LocationSearchActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        String locationServerUrl = YoServer.geti().locationServerUrl;
        // If no location server URL is known, no search screen is started and the query is
        // dropped.
        if (locationServerUrl == null){
        	D.severeStackTrace("locationServerUrl is null, skipped");
        	return;
        }
        intent.putExtra("extraServerUrl", locationServerUrl);
        intent.putExtra("extraLanguage", RsLocale.getLocaleLang(RsLocale.getLocale()));
        startActivityForResult(intent, RC_LOCATION_SEARCH);
	}

    /**
     * Hides the geo-location row and the list while a server load is running, so that the progress
     * container is the only thing shown.
     */
    private void hideContent(){
    	if (myGeoLocationView == null){
        	throw new RuntimeException("myGeoLocationView is null, myServerUrl=" + myServerScriptUrl);
    	}
    	myGeoLocationView.setVisibility(View.GONE);
    	myListView.setVisibility(View.GONE);
    }

    final void showContent(){
		// The geo-location row comes back only when Play Services were found, which mirrors the
		// check in onCreate.
		myGeoLocationView.setVisibility((myIsGeoLocationSupported)? View.VISIBLE:View.GONE);
    	myListView.setVisibility(View.VISIBLE);
    }

	public boolean onCreateOptionsMenu(Menu menu) {
        // In read-only mode no search menu is inflated, so the list cannot gain locations through
        // search.
        if (myIsReadOnly){
            return super.onCreateOptionsMenu(menu);
        }
        int menuId = R.menu.location_organizer_menu;
		if (menuId != -1) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(menuId, menu);

			// Get the SearchView and set the searchable configuration
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			MenuItem item = menu.findItem(R.id.location_search_menu_item);

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
			// The searchable configuration of this activity's own component is used, so search
			// intents come back to this activity.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);
            String queryHint = RsLocale.get("Location Search");
            searchView.setQueryHint(queryHint);
		}
        return super.onCreateOptionsMenu(menu);
    }
	
    public boolean onOptionsItemSelected (MenuItem item) {
    	boolean result = false;
    	switch(item.getItemId()){
    		// The action-bar up button follows the same path as back, so the edited list is
    		// returned with no selection.
    		case android.R.id.home:
            	onBackPressed();
            	result = true;
    			break;
    	}
    	if(result == false) result = super.onOptionsItemSelected(item);
    	return result;
    }

    @SuppressLint("NewApi")
	private void initGeoItem (){
        
        String id = myGeoLocationId;
        String title = RsLocale.get("Current Location");
        String name = null;
        // The geo-location name comes from the cached LocationInfo for myGeoLocationId and stays
        // empty when the id or its info is missing.
        if (id != null) {
            LocationInfo info = LocationInfoCollection.geti().get(id);
            if (info != null){
                name = info.getName();
            }
        }
        myGeoLocationTextView = (TextView)findViewById(R.id.title_current_location);
        myGeoLocationTextView.setText(title);
        myGeoLocationTextView.setEnabled(myIsGeoLocationEnabled);
        myGeoLocationTextView.setOnClickListener(onGeoLocationTextFieldClick);
        
        myGeoLocationNameTextView = (TextView)findViewById(R.id.name_geo_location);
        myGeoLocationNameTextView.setText(name == null ? "" : name);
        myGeoLocationNameTextView.setEnabled(myIsGeoLocationEnabled);
        myGeoLocationNameTextView.setOnClickListener(onGeoLocationTextFieldClick);
        
        myGeoLocationInfoButton = (ImageButton)findViewById(R.id.info_button_geo_location);
        myGeoLocationInfoButton.setOnClickListener(onGeoLocationInfoClickListener);
        if (Build.VERSION.SDK_INT >= 11){
        	myGeoLocationInfoButton.setAlpha(INFO_BUTTON_ALPHA);
        }

        // The info button stays in the layout as INVISIBLE rather than GONE, and is shown only
        // when geo-location is enabled and its location info is cached. This needs
        // myGeoLocationInfo to be set whenever geo-location starts out enabled.
        boolean isInfoVisible = myIsGeoLocationEnabled;
        if (isInfoVisible){
        	String locationId = myGeoLocationInfo.getLocationId();
            LocationInfo info = LocationInfoCollection.geti().get(locationId);
            isInfoVisible = (info != null);
        }
        int infoViso = (isInfoVisible) ? View.VISIBLE : View.INVISIBLE;
        myGeoLocationInfoButton.setVisibility(infoViso);
        
        
        myGeoLocationSwitch = (SwitchCompat)findViewById(R.id.switch_geo_location);
		// The listener is attached before setChecked, so it is notified whenever the checked value
		// given here differs from the switch's current state.
		myGeoLocationSwitch.setOnCheckedChangeListener(onGeoLocationToggle);
		myGeoLocationSwitch.setChecked(myIsGeoLocationEnabled);
    }

	/**
	 * Builds the launch intent for the properties screen. With an item, it passes that item's home
	 * mark and asks for the home button. With a null item, neither extra is added.
	 */
	final Intent createPropertiesActivityIntent(LocationOrganizerItem item){
		Intent intent = new Intent(LocationOrganizerActivity.this, LocationPropertiesActivity.class);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("globalLocationContext", myLocationGlobalContext);
		intent.putExtra("geoLocationInfo", myGeoLocationInfo);
		if (item != null){
			intent.putExtra("isHome", item.homeMark);
			intent.putExtra("showHomeButton", true);
		}
		return intent;
	}
	
	
	
	/**
	 * Does nothing when the value is unchanged. Otherwise it enables or disables the geo-location
	 * labels, recomputes whether the info button is visible, and flips the home row's mark to the
	 * opposite of the new value. Turning geo-location on hides the home mark, and turning it off
	 * restores it.
	 */
	final void setGeoLocationEnabled(boolean value) {
		if (myIsGeoLocationEnabled != value){
			myIsGeoLocationEnabled = value;
			myGeoLocationTextView.setEnabled(value);
			myGeoLocationNameTextView.setEnabled(value);
            boolean isInfoVisible = value;
            if (isInfoVisible){
                String locationId = myGeoLocationInfo.getLocationId();
                LocationInfo info = LocationInfoCollection.geti().get(locationId);
                isInfoVisible = (info != null);
            }
            int code = (isInfoVisible) ? View.VISIBLE : View.INVISIBLE;
			myGeoLocationInfoButton.setVisibility(code);
			myAdapter.notifyDataSetChanged();
			LocationOrganizerItem item = findItemForId(myHomeId);
			if (item != null){
				item.homeMark = (!value);
			}
		}
	}

    /**
     * Rules for which entries are removed: read-only removes everything except "Set as Home" when
     * there is more than one row. A single row allows neither remove nor move. The top row cannot
     * be moved to the top. For example, with three rows and position 0 long-pressed, Edit, Remove
     * and Set as Home remain.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.location_organizer_item_menu, menu);
        MenuItem item = menu.findItem(R.id.remove);
        item.setTitle(RsLocale.get("Remove"));
        item = menu.findItem(R.id.edit);
        item.setTitle(RsLocale.get("Edit"));
        item = menu.findItem(R.id.move_on_top);
        item.setTitle(RsLocale.get("Move On Top"));
        item = menu.findItem(R.id.set_as_home);
        item.setTitle(RsLocale.get("Set as Home"));
        
        // Casting the ContextMenuInfo on BaseAdapter derivates returns an
        // AdapterView.AdapterContextMenuInfo
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        if (myIsReadOnly){
            menu.removeItem(R.id.edit);
        }
        
        if (myIsReadOnly || myList.size() <= 1){
            menu.removeItem(R.id.remove);
        }
        if (myIsReadOnly || myList.size() <= 1 || info.position == 0){
            menu.removeItem(R.id.move_on_top);
        }
        if (myIsReadOnly || myList.size() == 1){
            menu.removeItem(R.id.set_as_home);
        }
        
        LocationOrganizerItem listItem = (LocationOrganizerItem) myList.get(info.position);
        menu.setHeaderTitle(listItem.toString());
        
    }

    /**
     * Switching to a fixed home always turns geo-location off first. The new id is expected to be
     * present in the adapter, because its row is dereferenced without a null check.
     */
    private void setAsHome(final String locationId){
    	setGeoLocationEnabled(false);
    	myGeoLocationSwitch.setChecked(false);
    	if (!RsUtil.equal(myHomeId, locationId)){
        	if (myHomeId != null){
        		LocationOrganizerItem item = findItemForId(myHomeId);
        		if (item != null){
        			item.homeMark = false;
        		}
        	}
        	myHomeId = locationId;
        	LocationOrganizerItem item = findItemForId(locationId);
        	item.homeMark = true;
        	myAdapter.notifyDataSetChanged();
    	}
    }
    
	/**
	 * Scans the adapter rows in order, returns the first row whose locationId matches, and returns
	 * null if none does.
	 */
	private LocationOrganizerItem findItemForId(String locationId) {
    	LocationOrganizerItem result = null;
		int size = myAdapter.getCount();
		for (int i = 0; i < size; i++){
			LocationOrganizerItem item = (LocationOrganizerItem)myAdapter.getItem(i);
			if (RsUtil.equal(item.locationId, locationId)){
				result = item;
				break;
			}
		}
		return result;
	}

    /**
     * If the removed row carried the home mark, home moves to whatever row is now first. For
     * example, removing home A from [A, B, C] makes B home. Removing the last row leaves myHomeId
     * null.
     */
    private void removeItem(LocationOrganizerItem item){
		myList.remove(item);
		if (item.homeMark){
        	myHomeId = null;
			int size = myList.size();
			if (size != 0){
				LocationOrganizerItem firstItem = (LocationOrganizerItem)myList.get(0);
				myHomeId = firstItem.locationId;
				firstItem.homeMark = true;
			}
		}
        myAdapter.notifyDataSetChanged();
	}

	public void onBackPressed() {
		done(null);
	}
	
	/**
	 * Does nothing if onCreate took the search-intent branch and never built an adapter. Every
	 * listed id, and any selected id other than Location.ID_HOME, must have cached LocationInfo,
	 * or it throws before any result is set.
	 */
	final void done(String selectedId) {
		if (myAdapter != null){
            Intent intent = new Intent();
            intent.setClass(this, LocationOrganizerActivity.class);
            // The ids are collected in adapter order, so the order the user dragged into is what
            // the caller receives.
            ArrayList<String> ids = new ArrayList<String>();
            int size = myAdapter.getCount();
            for (int i = 0; i < size; i++){
                LocationOrganizerItem item = (LocationOrganizerItem)myAdapter.getItem(i);
                String locationId = item.locationId;
                if (LocationInfoCollection.geti().get(locationId) == null){
            		throw new RuntimeException("LocationInfo not found, locationId=" + locationId + ", selectedId=" + selectedId);
                }
                ids.add(locationId);
            }
            intent.putStringArrayListExtra("ids", ids);
            intent.putExtra(LocationOrganizerActivity.EXTRA_HOME_ID, myHomeId);
            if (selectedId != null && !Location.ID_HOME.equals(selectedId) && LocationInfoCollection.geti().get(selectedId) == null){
        		throw new RuntimeException("LocationInfo not found, selectedId=" + selectedId);
            }
            intent.putExtra(LocationOrganizerActivity.EXTRA_SELECTED_ID, selectedId);
            intent.putExtra(LocationOrganizerActivity.EXTRA_GEO_LOCATION_ENABLED, myIsGeoLocationEnabled);
            intent.putExtra(LocationOrganizerActivity.EXTRA_GEO_LOCATION_INFO, myGeoLocationInfo);
    		
            setResult(RESULT_OK, intent);
            finish();
		}
	}

    protected void onActivityResult (int requestCode, int resultCode, Intent intent){
    	
    	D.p("onActivityResult(), requestCode=" + requestCode);
    	// A null intent, for example from a cancelled child activity, is ignored for every request
    	// code.
    	if (intent == null){
    		return;
    	}
    	if (requestCode == RC_LOCATION_SEARCH){
    		String name = intent.getStringExtra("extraName");
            String geonameId = intent.getStringExtra("extraLocationId");
            onSuggestionSelected(geonameId, name);
    	}
		else if (requestCode == RC_PROPERTIES){
            onPropertiesFinish(intent);
		}
    	else{
            // Any other request code is expected to return server location JSON as text. A missing
            // text throws, and a parse failure passes null JSON on.
            String jsonText = intent.getStringExtra(EXTRA_SERVER_LOCATION_INFO_JSON_TEXT);
            if (jsonText == null){
                throw new RuntimeException("jsonText is null");
            }
			JSONObject o = null;
			try {
				o = new JSONObject(jsonText);
			} catch (JSONException e) {
				D.severe(e);
			}
            onLocationChoosen(null, o);
	        }
		}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case PRC_ATOMIC_LOCATION_PERMISSION:{
                // An empty result array counts as denied. Denial switches geo-location off both in
                // state and on the switch.
                boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!isGranted){
                    setGeoLocationEnabled(false);
                    myGeoLocationSwitch.setChecked(false);
                }
            }
        }
    }

	/**
	 * Handles the properties screen's reply for the row whose id is in "id". A deletion removes
	 * the row, a geo-location edit only replaces the stored GeoLocationInfo, and any other edit
	 * refreshes the name from the cache and may make the row home.
	 */
	private void onPropertiesFinish(Intent intent) {
		String locationId = intent.getStringExtra("id");
		LocationOrganizerItem item = findItemForId(locationId);
		boolean isDeleted = intent.getBooleanExtra("isDeleted", false);
		if (isDeleted) {
			removeItem(item);
			myAdapter.notifyDataSetChanged();
		}
		else {
			boolean isGeoLocation = intent.getBooleanExtra("isGeoLocation", false);
			if (isGeoLocation){
				myGeoLocationInfo = (GeoLocationInfo)intent.getSerializableExtra("geoLocationInfo");
			}
			else{
				LocationInfo info = LocationInfoCollection.geti().get(locationId);
                if (info == null){
                    // A non-geo edit requires the location's info to be cached, because the row
                    // name is taken from it.
                    throw new RuntimeException("info not found, locationId=" + locationId + ", name=" + item.name);
                }
                item.name = info.getName();
                // The geo-location label shows the same location's name, so it is updated as well
                // when the edited id matches.
                if (RsUtil.equal(myGeoLocationId, locationId)){
                    myGeoLocationNameTextView.setText(item.name);
                }
				boolean isHome = intent.getBooleanExtra("isHome", false);
				if (isHome){
					setAsHome(locationId);
				}
				myAdapter.notifyDataSetChanged();
			}
		}
	}

    private View.OnClickListener onGeoLocationInfoClickListener = new GeoLocationInfoClickListener(this);
    
    private View.OnClickListener onInfoButtonClick = new InfoButtonClickListener(this);
    
	private AdapterView.OnItemClickListener onItemClickListener = new LocationItemClickListener(this);
	
	private View.OnClickListener onGeoLocationTextFieldClick = new GeoLocationTextFieldClickListener(this);
	
	private CompoundButton.OnCheckedChangeListener onGeoLocationToggle = new GeoLocationToggleListener(this);
	
	public boolean isGeoLocationEnabled(){
		return myIsGeoLocationEnabled;
	}
	
    private DragSortListView.DropListener onDrop = new ItemDropListener(this);
            
    private DragSortListView.RemoveListener onRemove = new ItemRemoveListener(this);
    		
    private DragSortListView.DragScrollProfile ssProfile = new DragScrollSpeedProfile(this);
	

    private EventListener onInfoLoadFinish = new InfoLoadFinishListener(this);

    /**
     * Takes either a known locationId with null JSON, or server JSON from which the id and name
     * are read and stored in LocationInfoCollection. If the server info cannot be read, it returns
     * without changes.
     */
    final void onLocationChoosen(String locationId, JSONObject o){
		LocationInfo info = null;
		if (o != null){
			try {
				info = LocationInfoCollection.geti().readServerInfoFromJson(o);
                locationId = info.getId();
	            info.setName(info.getServerInfo().getName());
			} catch (RuntimeException e) {
				// readServerInfoFromJson throws no JSONException; a reply without an id throws this.
			}
            if (info == null)	{
                D.severe("LocationOrganizerActivity.onActivityResult(), info is null, skipped");
                return;
            }
		}
        locationId = LocationUtil.normalizeId(locationId);
		LocationOrganizerItem item = findItemForId(locationId);
		// An unknown id gets a new row. When no home exists, the row goes to the top and, just
		// below, becomes home, so the first location chosen into an empty list is both first and
		// home.
		if (item == null){
			item = new LocationOrganizerItem(locationId);
			if (myHomeId == null){
				myAdapter.addItem(0, item);
			}
			else{
				myAdapter.addItem(item);
			}
		}
		if (myHomeId == null){
			myHomeId = locationId;
			item.homeMark = true;
		}
		// Exits before done() when the list now has two rows but its first child view is not laid
		// out yet.
		if (myAdapter.getCount() == 2 && myListView.getChildAt(0) == null){
			D.severe("LocationOrganizerActivity.onActivityResult(), firstView is null, skipped");
			return;
		}
        
        // In select-on-choice mode, choosing a location also closes the organizer with that id as
        // the selection.
        if (myIsSelectOnChoice) done(locationId);
	}
   
    /**
     * A suggestion whose info is already cached is added at once. Otherwise its id and name are
     * kept, and its info is loaded from the location server first.
     */
    private void onSuggestionSelected(String id, String name) {
        if (LocationInfoCollection.geti().get(id) != null){
            onLocationChoosen(id, null);
    	}
    	else {
        	mySuggestedId = id;
        	mySuggestedName = name;
            loadInfo(id);
    	}
    }

    private void loadInfo(String id){
        // Cancels an earlier load, so only the latest requested id is fetched.
        if (myInfoLoadTask != null){
            myInfoLoadTask.cancel();
            myInfoLoadTask = null;
        }
        
        // For example, id "123" with language "en" gives locationServerUrl +
        // "/cgi-bin/wimo/server/index.pl?request=world&id=123&version=2&lang=en".
        String serverUrl = YoServer.geti().locationServerUrl + "/cgi-bin/wimo/server/index.pl";
        String requestUrl = serverUrl + "?request=world&id=" + id + "&version=2";
        String lang = RsLocale.getLocaleLang(RsLocale.getLocale());
        requestUrl += "&lang=" + lang;
        myInfoLoadTask = new JsonLoadTask(requestUrl);
        // The finish handler is attached before start, so completion is always delivered to
        // onInfoLoadFinish.
        myInfoLoadTask.onFinishSignal.add(onInfoLoadFinish);
        myInfoLoadTask.start();
        hideContent();
        myProgressContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns null when the reply has no "error" key. Otherwise it returns an Exception whose
     * message joins the error's "id" and "$t" values, for example "id=5, Not found".
     */
    final Exception findServerSideError(JSONObject o) {
        Exception e = null;
        if(o.has("error")){
            JSONObject error = JsonUtil.getJson(o, "error");
            String errorText = JsonUtil.getAttribute(error, "$t");
            String errorId = JsonUtil.getAttribute(error, "id");
            e = new Exception("id=" + errorId + ", " + errorText);
        }
        return e;
    }

}
