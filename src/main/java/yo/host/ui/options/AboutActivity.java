/*
 * Builds a small HTML page with the app name and the localised word "Version" followed by the
 * version name, and loads it into a `WebView`.
 */
package yo.host.ui.options;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AbstractSettingsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		setTitle(RsLocale.get("About"));
		// Stays empty if the package lookup throws, and the page then shows the label with no
		// number.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the running package is always found
		}
		String html = "<html><body><h2>" + getString(R.string.app_name) + "</h2><p>" + RsLocale.get("Version") + " " + version + "</p></body></html>";
		((WebView) findViewById(R.id.web_content)).loadData(html, "text/html; charset=utf-8", "utf-8");
	}
}
