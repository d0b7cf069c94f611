/*
 * Shows a fixed instruction screen: the layout's text and button get localized strings, and the
 * button only closes the activity.
 */
package yo.wallpaper.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;

/**
 * Opened from the wallpaper's widgets offer: tells how to put the app's widgets on the home screen.
 */
public class WidgetsOfferActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widgets_offer_layout);
		setTitle(RsLocale.get("Widgets"));
		TextView text = (TextView) findViewById(R.id.add_widgets);
		text.setText(RsLocale.get("Touch and hold an empty place on the home screen, choose Widgets, then drag one of the weather widgets to the home screen"));
		Button ok = (Button) findViewById(R.id.widgets_offer_ok_button);
		ok.setText(RsLocale.get("OK"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing returns to whatever opened the screen; nothing is saved or changed here.
				finish();
			}
		});
	}
}
