package yo.lib.model.location;

/**
 * Accumulates changes of the LocationManager until apply() dispatches them: home is the home
 * location (or geolocation) change, selection the selected location change.
 */
public class LocationManagerDelta {
	/**
	 * All flags start false; set ones name what changed.
	 */
	public boolean all = false;
	public boolean home = false;
	public boolean selection = false;

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// One flag per line, for logs.
		b.append("all=").append(all).
			append("\nhome=").append(home).
			append("\nselection=").append(selection);
		return b.toString();
	}
}
