package yo.app.activity;

import java.util.Date;

import rs.lib.time.Moment;
import rs.lib.util.RsUtil;

class AskedRequestRunnable implements Runnable {
	final AppActivity activity;
	final String val$askedLocationId;
	final Date val$askedTime;
	final Date val$askedDate;

	AskedRequestRunnable(AppActivity activity, Date date, Date date2, String str) {
		this.activity = activity;
		this.val$askedDate = date;
		this.val$askedTime = date2;
		this.val$askedLocationId = str;
	}

	public void run() {
		if (!this.activity.myIsDestroyRequested) {
			Moment m = this.activity.myApp.getModel().getMomentModel().moment;
			if (this.val$askedDate != null) {
				m.setLocalDay(this.val$askedDate);
			} else if (this.val$askedTime != null) {
				m.setLocalTime(this.val$askedTime);
			} else {
				m.goLive();
			}
			m.apply();
			if (this.val$askedLocationId != null && !RsUtil.equal(this.activity.myApp.getModel().getLocation().getResolvedId(), this.val$askedLocationId)) {
				this.activity.myApp.atomicSelectLocation(this.val$askedLocationId);
			}
		}
	}
}
