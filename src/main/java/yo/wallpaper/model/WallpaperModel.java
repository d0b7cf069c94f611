/*
 * Creates a Location tied to the host's location manager and a MomentModel built on that location,
 * and hands both to the wallpaper views. dispose releases the moment model before the location,
 * and both getters return null after that.
 */
package yo.wallpaper.model;

import yo.host.Host;
import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentModel;

public class WallpaperModel {
	private MomentModel myMomentModel;
	private Location myLocation;

	public WallpaperModel() {
		myLocation = new Location(Host.geti().getModel().getLocationManager(), "Wallpaper");
		// The moment model takes the location, so the location has to be created first.
		myMomentModel = new MomentModel(myLocation, "Wallpaper moment model");
	}

	public void dispose() {
		myMomentModel .dispose();
		myMomentModel  = null;

		myLocation.dispose();
		myLocation = null;
	}
	
	public Location getLocation() {
		return myLocation;
	}
	
	public MomentModel getMomentModel() {
		return myMomentModel;
	}
}
