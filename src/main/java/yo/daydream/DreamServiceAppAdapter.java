/*
 * Adapts the app to run inside a dream service: the paused state is read from the service, and the
 * ad container and ad-removal text views are looked up in the service's current content view.
 */
package yo.daydream;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.TextView;

import yo.app.AppAdapter;
import yo.app.lib.R;

public class DreamServiceAppAdapter extends AppAdapter {
	private YoDreamService myService;
	public DreamServiceAppAdapter(YoDreamService dreamService) {
		super(dreamService);
		myService = dreamService;
	}

	@Override
	protected void doDispose() {
	}

	@Override
	public boolean isPaused() {
		return myService.isPaused();
	}

	@SuppressLint("NewApi")
	@Override
	public ViewGroup getAdsContainer() {
		// The service's findViewById returns null until a content view containing this id has been
		// set.
		return (ViewGroup)myService.findViewById(R.id.ads_container);
	}

	@SuppressLint("NewApi")
	@Override
	public TextView getAdsRemoveText() {
		return (TextView)myService.findViewById(R.id.ads_remove_text);
	}

}
