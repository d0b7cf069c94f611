package yo.lib.model.location;

/**
 * Accumulates changes of a LocationInfo until apply() dispatches them. all=true means listeners
 * should refresh everything; landscape alone means only the landscape choice changed.
 */
public class LocationInfoDelta {
	/**
	 * All flags start false; a delta with none set reports no change.
	 */
	public boolean all = false;
	public boolean landscape = false;
	public boolean stationInfo = false;
	public boolean server = false;

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// One flag per line, for logs.
		b.append("all=").append(all).
			append("\nlandscape=").append(landscape).
			append("\nstationInfo=").append(stationInfo).
			append("\nserver=").append(server);
		return b.toString();
	}
}
