/*
 * Assigns the stored landscape string to the currently resolved location, and does nothing when
 * the location already uses it. Otherwise the previous landscape is deleted if it starts with
 * picture., the location info is set and applied, options are invalidated, and the app selects the
 * new landscape.
 */
package yo.app.activity;

import rs.lib.util.RsUtil;

import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

class ApplyLandscapeFileRunnable implements Runnable {
	final LandscapeFileSelectHandler parent;
	final String landscapeString;

	ApplyLandscapeFileRunnable(LandscapeFileSelectHandler parent, String landscapeString) {
		this.parent = parent;
		this.landscapeString = landscapeString;
	}

	public void run() {
		String locationId = this.parent.activity.getModel().getLocation().getResolvedId();
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		String landscapeId = info.getLandscape();
		if (!RsUtil.equal(landscapeId, this.landscapeString)) {
			// Deletion runs only after the equality check, so reselecting the same picture
			// landscape keeps it.
			if (landscapeId != null && landscapeId.startsWith("picture.")) {
				HostModel.deletePictureLandscape(landscapeId);
			}
			info.setLandscape(this.landscapeString);
			info.apply();
			Options.geti().invalidate();
			this.parent.activity.myApp.atomicSelectLandscape(this.landscapeString);
		}
	}
}
