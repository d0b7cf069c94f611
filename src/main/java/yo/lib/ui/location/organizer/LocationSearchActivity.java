package yo.lib.ui.location.organizer;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.json.JsonLoadTask;
import rs.lib.json.JsonUtil;
import rs.lib.locale.RsLocale;
import rs.lib.task.TaskEvent;

import yo.lib.R;
import yo.lib.model.location.LocationUtil;

/**
 * Runs a location query against the location server's place search and lists the places found.
 * Picking one returns its normalized location id and name (extraLocationId, extraName). An empty
 * query runs no search and leaves the list as it was.
 */
public class LocationSearchActivity extends AppCompatActivity {
	public static final String EXTRA_SERVER_URL = "extraServerUrl";
	public static final String EXTRA_LANGUAGE = "extraLanguage";
	public static final String EXTRA_LOCATION_ID = "extraLocationId";
	public static final String EXTRA_NAME = "extraName";
	private static final int MAX_RESPONSE_COUNT = 20;

	private String myServerUrl;
	private String myLanguage;
	private ListView myListView;
	private View myProgressContainer;
	private View myErrorView;
	private Button myRetryButton;
	private TextView myEmptyView;
	private ArrayAdapter<String> myAdapter;
	private final ArrayList<JSONObject> myItems = new ArrayList<JSONObject>();
	JsonLoadTask mySearchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		myServerUrl = intent.getStringExtra(EXTRA_SERVER_URL);
		if (myServerUrl == null) throw new RuntimeException("myServerUrl is null");
		myLanguage = intent.getStringExtra(EXTRA_LANGUAGE);

		setContentView(R.layout.location_search);
		setTitle(RsLocale.get("Location Search"));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

		myProgressContainer = findViewById(R.id.progress_container);
		myErrorView = findViewById(R.id.errorView);
		TextView label = (TextView)myErrorView.findViewById(R.id.label);
		label.setText(RsLocale.get("Error"));
		myRetryButton = (Button)findViewById(R.id.retryButton);
		myRetryButton.setText(RsLocale.get("Retry"));
		myEmptyView = (TextView)findViewById(R.id.emptyResults);
		myEmptyView.setText(RsLocale.get("Nothing found"));

		myAdapter = new ArrayAdapter<String>(this, R.layout.location_search_list_item, R.id.location_search_list_item, new ArrayList<String>());
		myListView = (ListView)findViewById(R.id.search_list);
		myListView.setAdapter(myAdapter);
		myListView.setOnItemClickListener(onItemClick);

		handleIntent(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		if (mySearchTask != null) {
			mySearchTask.cancel();
			mySearchTask = null;
		}
		super.onDestroy();
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			search(intent.getStringExtra(SearchManager.QUERY));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.location_search_results_menu, menu);
		MenuItem item = menu.findItem(R.id.menu_item_search);
		SearchView searchView = (SearchView)MenuItemCompat.getActionView(item);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(RsLocale.get("Location Search"));
		searchView.setOnQueryTextListener(onQueryText);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks the place search for the query; a blank query is skipped. A search still running is
	 * cancelled first.
	 */
	final void search(String query) {
		if (query == null || query.trim().length() == 0) return;
		String encodedTerm;
		try {
			encodedTerm = URLEncoder.encode(query.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			D.severe(e);
			return;
		}
		if (mySearchTask != null) {
			mySearchTask.cancel();
			mySearchTask = null;
		}
		String url = myServerUrl + "/cgi-bin/location_suggestion_search/index.pl/autocomplete?term=" + encodedTerm
				+ "&max_response_count=" + MAX_RESPONSE_COUNT;
		if (myLanguage != null) url += "&lang=" + myLanguage;
		myListView.setVisibility(View.GONE);
		myErrorView.setVisibility(View.GONE);
		myEmptyView.setVisibility(View.GONE);
		myProgressContainer.setVisibility(View.VISIBLE);
		mySearchTask = new JsonLoadTask(url);
		mySearchTask.onFinishSignal.add(onSearchFinish);
		mySearchTask.start();
	}

	private EventListener onSearchFinish = new EventListener() {
		@Override
		public void onEvent(Event event) {
			final TaskEvent te = (TaskEvent)event;
			JsonLoadTask task = (JsonLoadTask)te.getTask();
			if (task != mySearchTask) return;
			myProgressContainer.setVisibility(View.GONE);
			if (task.isCancelled()) {
				task.onFinishSignal.remove(this);
				mySearchTask = null;
				return;
			}
			final Exception error = task.getError();
			if (error != null) {
				// The task is held; the retry button resumes it through its error callback.
				te.hold();
				myErrorView.setVisibility(View.VISIBLE);
				myRetryButton.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						myErrorView.setVisibility(View.GONE);
						myProgressContainer.setVisibility(View.VISIBLE);
						te.errorCallback.call(error, true);
					}
				});
				return;
			}
			task.onFinishSignal.remove(this);
			mySearchTask = null;
			showResults(task.getJsonArray());
		}
	};

	private void showResults(JSONArray json) {
		myItems.clear();
		myAdapter.clear();
		int count = json.length();
		for (int i = 0; i < count; i++) {
			try {
				JSONObject o = json.getJSONObject(i);
				String value = JsonUtil.getAttribute(o, "value");
				myItems.add(o);
				myAdapter.add(value != null ? value : JsonUtil.getAttribute(o, "name"));
			} catch (JSONException e) {
				D.severe(e);
				break;
			}
		}
		myListView.setVisibility(View.VISIBLE);
		myEmptyView.setVisibility(myItems.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			JSONObject o = myItems.get(position);
			Intent data = new Intent();
			data.putExtra(EXTRA_LOCATION_ID, LocationUtil.normalizeId(JsonUtil.getAttribute(o, "geoname_id")));
			data.putExtra(EXTRA_NAME, JsonUtil.getAttribute(o, "name"));
			setResult(RESULT_OK, data);
			finish();
		}
	};

	private SearchView.OnQueryTextListener onQueryText = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			search(query);
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}
	};
}
