/*
 * Lists the weather stations near a location and returns the chosen one to the calling activity.
 * The caller must pass a location id and a server script URL, and may pass coordinates. The list
 * always begins with an Auto entry. Stations are fetched as JSON only when both coordinates are
 * present. The load task's finish event goes to the stations load listener, which fills the
 * adapter. A tap on a row finishes the activity, putting the provider id, station id and station
 * JSON in the result extras.
 */
package yo.lib.ui.location.properties;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.util.RsUtil;

import yo.lib.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class StationListActivity extends AppCompatActivity {
    public static final String EXTRA_LOCATION_ID = "extraLocationId";
    public static final String EXTRA_SERVER_SCRIPT_URL = "extraServerScriptUrl";

    public static final String EXTRA_LATITUDE_ID = "extraLatitudeId";
    public static final String EXTRA_LONGITUDE_ID = "extraLongitudeId";

    public static final String EXTRA_PROVIDER_ID = "extraProviderId";
    public static final String EXTRA_STATION_ID = "extraStationId";
    public static final String EXTRA_STATION_JSON = "extraStationJson";

    /**
     * Id of the Auto entry. Choosing it returns null provider and station ids.
     */
    private static final String ID_DEFAULT = "";

    StationListAdapter myAdapter;
    LinearLayout myProgressContainer;
    View myErrorView;
    Button myRetryButton;
    LocationInfo myInfo;

    private String myLocationId;
    private String myServerScriptUrl;

    /**
     * Reaches back into this activity's package fields when a load finishes or fails.
     */
    private EventListener onStationsLoadFinish = new StationsLoadListener(this);

    private AdapterView.OnItemClickListener onItemClick = new StationItemClickListener(this);

    ListView myListView;

    /**
     * NaN marks a missing coordinate. If either one is missing, no stations are loaded.
     */
    private double myLatitude = Double.NaN;
    private double myLongitude = Double.NaN;

    /**
     * Holds the running task, or a failed one waiting for retry. The load listener clears it after
     * a completed or cancelled run.
     */
    JsonLoadTask myStationsLoadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.station_list);

        myLatitude = getIntent().getDoubleExtra(EXTRA_LATITUDE_ID, Double.NaN);
        myLongitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE_ID, Double.NaN);
        myLocationId = getIntent().getStringExtra(EXTRA_LOCATION_ID);
        // Both required extras throw at once if absent, so every caller must supply them.
        if (myLocationId == null) throw new RuntimeException("locationId missing");
        // myInfo is used unchecked for the title below and later by the load listener to find the
        // current station.
        myInfo = LocationInfoCollection.geti().get(myLocationId);

        myServerScriptUrl = getIntent().getStringExtra(EXTRA_SERVER_SCRIPT_URL);
        if (myServerScriptUrl == null) throw new RuntimeException("myServerScriptUrl is null");



        setTitle(myInfo.getName() + " / " + RsLocale.get("Weather station"));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        myAdapter = new StationListAdapter(this, R.layout.station_item_layout, new ArrayList<StationListItem>());

        myListView = (ListView) findViewById(R.id.station_list);

        myListView.setAdapter(myAdapter);
        myListView.setOnItemClickListener(onItemClick);

        myProgressContainer = (LinearLayout) findViewById(R.id.progress_container);

        myErrorView = findViewById(R.id.errorView);
        // The error view stays hidden until a load fails.
        myErrorView.setVisibility(View.GONE);
        TextView myErrorLabel = (TextView)myErrorView.findViewById(R.id.label);
        myErrorLabel.setText(RsLocale.get("Error"));

        myRetryButton = (Button)findViewById(R.id.retryButton);
        myRetryButton.setText(RsLocale.get("Retry"));


        // Auto is added before any station, so each station row sits one position below its index
        // in the server's list; the load listener relies on this offset.
        StationListItem item = new StationListItem(ID_DEFAULT, RsLocale.get("Auto"));
        myAdapter.add(item);

        if (!Double.isNaN(myLatitude) && !Double.isNaN(myLongitude)) {
            loadStations();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Below API 11 this returns null, leaving view creation to the default inflation.
        return android.os.Build.VERSION.SDK_INT >= 11 ? super.onCreateView(parent, name, context, attrs) : null;
    }

    private void loadStations() {
        // A leftover task is cancelled before the new one replaces it. This is not expected, so it
        // is logged as severe.
        if (myStationsLoadTask != null) {
            D.severe("myLoadTask is not null");
            myStationsLoadTask.cancel();
        }

        // Example: lat 52.5 and lon 13.4 give a URL ending in
        // ?request=station_list&lat=52.5&lon=13.4, with the doubles in Java's default string form.
        String jsonStationList = myServerScriptUrl + "?request=station_list&lat=" + myLatitude + "&lon=" + myLongitude;
        hideContent();
        myProgressContainer.setVisibility(View.VISIBLE);
        myStationsLoadTask = new JsonLoadTask(jsonStationList);
        myStationsLoadTask.onFinishSignal.add(onStationsLoadFinish);
        myStationsLoadTask.start();
    }

    /**
     * Builds the result intent from the chosen item. Auto gives null provider and station ids. An
     * id containing pws: selects the wunderground provider, and any other id selects metar.
     * Example: pws:ABC12 gives wunderground, EDDF gives metar.
     */
    final void onStationSelected(StationListItem item) {
        Intent data = new Intent();
        data.setClass(this, StationListActivity.class);
        String providerId = null;
        String stationId = null;

        if (!RsUtil.equal(item.id, ID_DEFAULT)) {
            stationId = item.id;
            providerId = "metar";
            if (stationId.indexOf("pws:") != -1) providerId = "wunderground";
        }
        data.putExtra(StationListActivity.EXTRA_PROVIDER_ID, providerId);
        data.putExtra(StationListActivity.EXTRA_STATION_ID, stationId);
        data.putExtra(StationListActivity.EXTRA_STATION_JSON, JsonUtil.format(item.json));
        // RESULT_OK is set for Auto too, so the caller recognises Auto by the null station id.
        setResult(RESULT_OK, data);
        finish();
    }

    private void hideContent() {
        myListView.setVisibility(View.GONE);
    }

    final void showContent() {
        myListView.setVisibility(View.VISIBLE);
    }
}
