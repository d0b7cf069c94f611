/*
 * Stand-in for the device's location switch (a Robolectric shadow of LocationManager). Robolectric's
 * device starts with location on; this one starts with it off, so the app finds no location services
 * and asks the server's IP lookup. setLocationEnabled(true) switches it on (the start command's
 * -Dlaunch.fix, a test of the device's place); providers, fixes and listeners are Robolectric's.
 */
package host;

import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class LocationManagerShadow extends ShadowLocationManager {
	private boolean myEnabled;

	@Implementation
	@Override
	protected boolean isLocationEnabled() {
		return myEnabled && super.isLocationEnabled();
	}

	@Override
	public void setLocationEnabled(boolean enabled) {
		myEnabled = enabled;
		super.setLocationEnabled(enabled);
	}
}
