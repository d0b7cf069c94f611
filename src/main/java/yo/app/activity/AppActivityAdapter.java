/*
 * Connects the app to its hosting activity. It caches the system UI visibility flags reported by
 * the window's decor view, applies the immersive mode and status bar options to the window, and
 * exposes the activity's ad views and location permission request. onCreate must run first: it
 * seeds the cached flags and installs the listener that keeps them current, and doDispose removes
 * that listener again. Immersive mode changes have no effect until systemAppView is set.
 */
package yo.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rs.lib.RsSystemContext;
import rs.lib.ui.RsUiUtil;

import yo.app.AppAdapter;
import yo.app.PermissionCallback;
import yo.app.lib.R;
import yo.app.view.AppView;
import yo.host.model.options.OptionsGeneral;

public class AppActivityAdapter extends AppAdapter {
	private AppActivity myActivity;
	private View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChange;
	/**
	 * These are the last visibility flags from the decor view, seeded in onCreate and updated by
	 * SystemUiVisibilityListener. Below API 11 they stay 0.
	 */
	int mySystemUiVisibility;
	/**
	 * View that receives the visibility flags on API 19 and up; while it is null, setImmersiveMode
	 * does nothing.
	 */
	public View systemAppView;

	public AppActivityAdapter(AppActivity activity) {
		super(activity);
		this.myActivity = activity;
	}

	protected void doDispose() {
		if (Build.VERSION.SDK_INT >= 11) {
			setSystemUiVisibilityListenerHoneycomb(null);
		}
	}

	public AppActivity getAppActivity() {
		return this.myActivity;
	}

	public void onCreate() {
		if (Build.VERSION.SDK_INT >= 11) {
			this.mySystemUiVisibility = this.myActivity.getWindow().getDecorView().getSystemUiVisibility();
			addSystemUiVisibilityListenerHoneycomb();
		}
		this.myStatusBarHeight = RsUiUtil.findStatusBarHeight(this.myActivity);
	}

	@SuppressLint("InlinedApi")
	public boolean isSystemUiVisible() {
		// The UI counts as visible while bit value 4 is clear. For example, flags 0 or 2 give
		// true, and 4 or 6 give false.
		return (this.mySystemUiVisibility & 4) == 0;
	}

	@TargetApi(11)
	private void addSystemUiVisibilityListenerHoneycomb() {
		// One listener instance is created and reused, so repeated calls install the same object.
		if (this.onSystemUiVisibilityChange == null) {
			this.onSystemUiVisibilityChange = new SystemUiVisibilityListener(this);
		}
		setSystemUiVisibilityListenerHoneycomb(this.onSystemUiVisibilityChange);
	}

	@TargetApi(11)
	private void setSystemUiVisibilityListenerHoneycomb(View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChangeListener) {
		this.myActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(onSystemUiVisibilityChangeListener);
	}

	public int getSystemUiVisibility() {
		return this.mySystemUiVisibility;
	}

	public boolean isPaused() {
		return this.myActivity.isPaused();
	}

	public void updateImmersiveMode() {
		// Throws unless the caller is on the main thread recorded by the system context, because
		// window and view flags are changed below.
		if (Thread.currentThread() != RsSystemContext.geti().mainThreadController.getThread()) {
			throw new RuntimeException("Not main thread");
		}
		setImmersiveMode(OptionsGeneral.isImmersiveModeEnabled());
	}

	private void setImmersiveMode(boolean enabled) {
		if (this.systemAppView != null) {
			// API 19 and up sets view visibility flags; older versions toggle window flags
			// instead.
			if (Build.VERSION.SDK_INT >= 19) {
				setImmersiveUiVisibilityKitKat(enabled);
			} else if (enabled) {
				this.myActivity.getWindow().setFlags(1024, 1024);
			} else {
				this.myActivity.getWindow().clearFlags(1024);
				// setFlags(1024, 2048) touches only bit 2048 and clears it, because 1024 & 2048 is
				// 0. Together with clearFlags, both bits end up cleared.
				this.myActivity.getWindow().setFlags(1024, 2048);
			}
			AppView v = this.myActivity.getApp().getView();
			// Redraws the screen after the change, but only when both the view and its screen
			// exist.
			if (!(v == null || v.screen == null)) {
				v.screen.invalidate();
			}
		}
	}

	@TargetApi(19)
	private void setImmersiveUiVisibilityKitKat(boolean enabled) {
		int visibility = 0;
		if (!OptionsGeneral.isStatusBarVisible()) {
			// With the status bar option off, bits 1028 are set even when immersive mode is
			// disabled. With the bar visible and immersive mode disabled, 0 is applied and all
			// flags are cleared.
			visibility = 0 | 1028;
		}
		if (enabled) {
			// For example, immersive mode enabled with the status bar visible gives 0 | 1028 |
			// 2562 = 3590.
			visibility = (visibility | 1028) | 2562;
		}
		this.systemAppView.setSystemUiVisibility(visibility);
	}

	public ViewGroup getAdsContainer() {
		// Looks the view up on each call; returns null when the current layout has no such id.
		return (ViewGroup) this.myActivity.findViewById(R.id.ads_container);
	}

	public TextView getAdsRemoveText() {
		return (TextView) this.myActivity.findViewById(R.id.ads_remove_text);
	}

	public void atomicRequestLocationPermission(PermissionCallback callback) {
		// Delegates to the activity, which carries out the permission request and reports through
		// the callback.
		this.myActivity.atomicRequestLocationPermission(callback);
	}
}
