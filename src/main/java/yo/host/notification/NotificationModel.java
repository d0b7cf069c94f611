/*
 * Owns a dedicated Location named "Notification" and a MomentModel built on it, which
 * NotificationController reads weather and night state from. dispose() releases the moment model
 * before the location it was built on and nulls both, so the getters return null afterwards.
 */
package yo.host.notification;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

public class NotificationModel {
	private Location myLocation;
	private MomentModel myMomentModel;

	public NotificationModel () {
		myLocation = new Location(Host.geti().getModel().getLocationManager(), "Notification");
		// Set on the location's current weather before the moment model is created on top of it.
		myLocation.weather.current.presentationSafeExpirationAge = true;
		myMomentModel = new MomentModel(myLocation, "Notification moment model");
	}
	
	public void dispose () {
		myMomentModel.dispose();
		myMomentModel = null;
		myLocation.dispose();
		myLocation = null;
	}

	public Location getLocation () {
		return myLocation;
	}

	public MomentModel getMomentModel () {
		return myMomentModel;
	}

}
