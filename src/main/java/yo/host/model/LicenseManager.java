package yo.host.model;

import android.content.Context;
import android.content.SharedPreferences;

import rs.lib.event.Signal;

/**
 * Purchase state of the free edition. The app starts free, with the free edition's limits: the
 * forecast and the time bar show only the first LIMITED_DAYS_COUNT days, and ads may show. Only a
 * real unlock (a redeemed or restored Batch offer calling setUnlimitedPurchased) lifts them; the
 * state is kept in the app's own preferences so it survives a restart.
 */
public class LicenseManager {
	/**
	 * Days of forecast that the free edition shows, today included.
	 */
	public static final int LIMITED_DAYS_COUNT = 3;
	private static final String PREFERENCES_NAME = "license";
	private static final String KEY_UNLIMITED_PURCHASED = "unlimitedPurchased";

	/**
	 * Dispatched with a null event after the purchase state changes.
	 */
	public Signal onChange = new Signal();
	private SharedPreferences myPreferences;
	private boolean myIsUnlimitedPurchased;

	public LicenseManager(Context context) {
		// Private preferences. A missing key reads as false, so a fresh install starts free.
		myPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		myIsUnlimitedPurchased = myPreferences.getBoolean(KEY_UNLIMITED_PURCHASED, false);
	}

	/**
	 * True for the free edition until the unlimited privilege is purchased; the unlimited edition
	 * is never free.
	 */
	public boolean isFree() {
		return HostModel.isFree() && !myIsUnlimitedPurchased;
	}

	/**
	 * The unlimited privilege includes the removal of ads.
	 */
	public boolean isNoAdsPurchased() {
		return myIsUnlimitedPurchased;
	}

	public boolean isUnlimitedPurchased() {
		return myIsUnlimitedPurchased;
	}

	public void setUnlimitedPurchased(boolean value) {
		// Setting the same value is a no-op: nothing is written and nothing is dispatched, so
		// listeners hear only real changes.
		if (myIsUnlimitedPurchased == value) return;
		myIsUnlimitedPurchased = value;
		// The field is set first, so reads are right at once while apply() writes in the
		// background.
		myPreferences.edit().putBoolean(KEY_UNLIMITED_PURCHASED, value).apply();
		onChange.dispatch(null);
	}

	/**
	 * -1 means no day limit, as the weather controller, the forecast panel and the time bar read
	 * it.
	 */
	public int getLimitedDaysCount() {
		// Free: 3, so three days are shown. Unlimited edition or purchased: -1.
		return isFree() ? LIMITED_DAYS_COUNT : -1;
	}
}
