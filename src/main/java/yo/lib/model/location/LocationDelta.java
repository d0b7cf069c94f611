/*
 * Describes what changed in a Location between two apply() calls; listeners read these flags from
 * the dispatched event.
 */
package yo.lib.model.location;

import yo.lib.model.location.weather.LocationWeatherDelta;

public class LocationDelta {
	/**
	 * When true, receivers should treat every part as changed, whatever the other flags say.
	 */
	public boolean all = false;
	public boolean switched = false;
	public boolean info = false;
	public boolean home = false;
	/**
	 * Null when the weather did not change in this cycle.
	 */
	public LocationWeatherDelta weather = null;

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("all=").append(all).
			append("\ninfo=").append(info).
			append("\nweather=").append(weather).
			append("\nhome=").append(home);
		return b.toString();
	}
}
