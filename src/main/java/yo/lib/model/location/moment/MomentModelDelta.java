package yo.lib.model.location.moment;

import yo.lib.model.location.LocationDelta;

/**
 * The change set that MomentModel dispatches. location holds the location change that caused it;
 * weather, moment, astro and day are set by the sub-controllers.
 */
public class MomentModelDelta {
	public boolean all = false;
	public LocationDelta location = null;
	public boolean weather = false;
	public boolean moment = false;
	public boolean astro = false;
	public boolean day = false;

	@Override
	public String toString() {
		// Empty when nothing changed; each set item goes on its own line.
		String s = "";
		if (all) s += "\nall";
		// The location delta follows on the next lines.
		if (location != null) s += "\nlocation..." + "\n" + location;
		if (weather) s += "\nweather";
		if (moment) s += "\nmoment";
		if (astro) s += "\nastro";
		if (day) s += "\nday";
		return s;
	}
}
