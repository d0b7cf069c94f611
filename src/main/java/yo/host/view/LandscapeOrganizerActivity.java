/*
 * Turns the landscape ids from the "ids" extra into display names and appends an "Open..." row.
 * The tapped row's id goes back as "selectedId" with `RESULT_OK`, while the up button closes the
 * screen with no result.
 */
package yo.host.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;
import yo.lib.stage.landscape.LandscapeInfo;
import yo.lib.stage.landscape.LandscapeInfoCollection;

/**
 * Lists the landscapes whose ids come in the "ids" extra, and a last row that opens a landscape
 * file. The chosen id, or "#open" for the file row, goes back as the "selectedId" extra.
 */
public class LandscapeOrganizerActivity extends AppCompatActivity {
	/**
	 * Sentinel id returned for the last row, meaning "open a landscape file" rather than a known
	 * landscape.
	 */
	public static final String ID_OPEN = "#open";

	private ArrayList<String> myIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landscape_organizer_layout);
		setTitle(RsLocale.get("Landscape"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Copied into a new list, so appending `ID_OPEN` does not change the list held by the
		// intent.
		myIds = new ArrayList<>(getIntent().getStringArrayListExtra("ids"));
		ArrayList<String> names = new ArrayList<>();
		for (String id : myIds) {
			LandscapeInfo info = LandscapeInfoCollection.geti().get(id);
			// An id with no known landscape info shows as the raw id itself.
			names.add(info == null ? id : RsLocale.get(info.getName()));
		}
		// The ids and names lists stay parallel. For ids [a, b] the rows are a, b, "Open...", and
		// tapping position 2 returns "#open".
		myIds.add(ID_OPEN);
		names.add(RsLocale.get("Open") + "...");

		ListView list = (ListView) findViewById(R.id.landscape_organizer_list);
		list.setAdapter(new ArrayAdapter<>(this, R.layout.landscape_organizer_item, R.id.landscape_item, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The row's position indexes `myIds`, which works because the two lists were built
				// in the same order.
				data.putExtra("selectedId", myIds.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Closing by the up button sets no result, so the caller gets the default cancelled
		// result.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
