/*
 * Moves the app's moment, and optionally its location, to the requested values, unless the
 * activity has been asked to destroy itself.
 */
package yo.app.activity;

import java.util.Date;

import rs.lib.time.Moment;
import rs.lib.util.RsUtil;

class AskedRequestRunnable implements Runnable {
	final AppActivity activity;
	final String askedLocationId;
	final Date askedTime;
	final Date askedDate;

	AskedRequestRunnable(AppActivity activity, Date askedDate, Date askedTime, String askedLocationId) {
		this.activity = activity;
		this.askedDate = askedDate;
		this.askedTime = askedTime;
		this.askedLocationId = askedLocationId;
	}

	public void run() {
		if (!this.activity.myIsDestroyRequested) {
			Moment m = this.activity.myApp.getModel().getMomentModel().moment;
			// A date wins over a time. With neither one, the moment returns to live time, and
			// apply then commits whichever change was made.
			if (this.askedDate != null) {
				m.setLocalDay(this.askedDate);
			} else if (this.askedTime != null) {
				m.setLocalTime(this.askedTime);
			} else {
				m.goLive();
			}
			m.apply();
			// Switches location only when an id was given and it differs from the resolved one, so
			// asking for the current location does not reselect it.
			if (this.askedLocationId != null && !RsUtil.equal(this.activity.myApp.getModel().getLocation().getResolvedId(), this.askedLocationId)) {
				this.activity.myApp.atomicSelectLocation(this.askedLocationId);
			}
		}
	}
}
