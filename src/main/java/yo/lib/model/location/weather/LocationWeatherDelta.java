package yo.lib.model.location.weather;

/**
 * Accumulates changes of LocationWeather until apply() dispatches them: current and forecast tell
 * which part changed, all means both or a location switch.
 */
public class LocationWeatherDelta {
	/**
	 * All flags start false; set ones tell which part changed.
	 */
	public boolean all = false;
	public boolean current = false;
	public boolean forecast = false;

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// One flag per line, for logs.
		b.append("all=").append(all).
			append("\ncurrent=").append(current).
			append("\nforecast=").append(forecast);
		return b.toString();
	}
}
