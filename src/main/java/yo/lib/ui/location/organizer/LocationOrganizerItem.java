/*
 * One serializable row of the organizer list, keyed by a location id. toString builds its label
 * from the location's current name in LocationInfoCollection. The flags are checked in the order
 * home, homeMark, current, so only the first flag that is set shapes the label.
 */
package yo.lib.ui.location.organizer;

import java.io.Serializable;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

public class LocationOrganizerItem implements Serializable {
	private static final long serialVersionUID = 6594303558730864377L;
	public String locationId;
	public String name = null;
	/**
	 * Special "Home" item, shown as "Home (Name)"
	 */
	public boolean home = false;
	/**
	 * Looks like "Current Location (Name)"
	 */
	public boolean current = false;
	/**
	 * True when this item is designated to home location
	 */
	public boolean homeMark = false;

	public LocationOrganizerItem(String id) {
		locationId = id;
	}

	@Override
	public String toString() {
		LocationInfo locationInfo = LocationInfoCollection.geti().get(locationId);
		if (locationInfo == null) {
			// A missing LocationInfo is logged and shown as "no info" instead of failing.
			D.severe("LocationInfo not found, id=" + locationId);
			return "no info";
		}
		String name = locationInfo.getName();
		if (home) name = RsLocale.get("Home") + " (" + name + ")";
		else if (homeMark) name = name + " (" + RsLocale.get("Home") + ")";
		else if (current) {
			String locationName = name;
			name = RsLocale.get("Current Location");
			// With no name, the label is just the localized "Current Location".
			if (locationName != null) name += " (" + locationName + ")";
		}

		return name;
	}
}
