/*
 * Applies the landscape id held by its LandscapeSelectRunnable parent to the currently resolved
 * location. If the location already uses that id, nothing happens. Otherwise a replaced id
 * starting with picture. is deleted, the location info is set and applied, options are
 * invalidated, and the app selects the landscape.
 */
package yo.app.activity;

import rs.lib.util.RsUtil;

import yo.host.model.HostModel;
import yo.host.model.options.Options;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

class ApplyLandscapeRunnable implements Runnable {
	final LandscapeSelectRunnable parent;

	ApplyLandscapeRunnable(LandscapeSelectRunnable parent) {
		this.parent = parent;
	}

	public void run() {
		String locationId = this.parent.activity.myApp.getModel().getLocation().getResolvedId();
		LocationInfo info = LocationInfoCollection.geti().get(locationId);
		String landscapeId = info.getLandscape();
		if (!RsUtil.equal(landscapeId, this.parent.landscapeId)) {
			if (landscapeId != null && landscapeId.startsWith("picture.")) {
				HostModel.deletePictureLandscape(landscapeId);
			}
			info.setLandscape(this.parent.landscapeId);
			info.apply();
			Options.geti().invalidate();
			this.parent.activity.myApp.atomicSelectLandscape(this.parent.landscapeId);
		}
	}
}
