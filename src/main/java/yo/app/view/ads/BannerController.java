package yo.app.view.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rs.lib.RsSystemContext;
import rs.lib.locale.RsLocale;

import yo.app.App;
import yo.host.Host;
import yo.host.model.LicenseManager;

/**
 * Banner ad place at the bottom of the main screen: the ads container and its "remove ads" text
 * are shown while the licence is free and no-ads is not purchased, hidden otherwise. A tap on the
 * text opens the full version store page.
 */
public class BannerController {
	private App myApp;
	/**
	 * Queued updates check this flag and are dropped once it is set.
	 */
	private boolean myIsDisposing = false;

	public BannerController(App app) {
		myApp = app;
	}

	public void dispose() {
		myIsDisposing = true;
	}

	public void afterPreload() {
		mainUpdate();
	}

	/**
	 * May be called on any thread; the views are changed on the main thread.
	 */
	public void mainUpdate() {
		// Each call queues its own update, so several quick calls run several updates in order.
		RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (myIsDisposing) return;
				update();
			}
		});
	}

	private void update() {
		LicenseManager lm = Host.geti().getModel().getLicenseManager();
		boolean visible = lm.isFree() && !lm.isNoAdsPurchased();
		ViewGroup container = myApp.getAdapter().getAdsContainer();
		// Either view may be null. Each is handled on its own, so a missing text still updates the
		// container.
		if (container != null) {
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		TextView removeText = myApp.getAdapter().getAdsRemoveText();
		if (removeText == null) return;
		removeText.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The text is set on every update, so it follows the current locale.
		removeText.setText(RsLocale.get("Remove ads"));
		// The listener is removed when hidden, so a hidden text opens nothing.
		removeText.setOnClickListener(visible ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.openYoWindowUnlimitedStorePage();
			}
		} : null);
	}
}
