package yo.lib.stage.landscape;

/**
 * The change set that LandscapeInfo dispatches. A setter with no flag of its own just requests the
 * delta, so an empty delta means that something changed.
 */
public final class LandscapeInfoDelta {
	public boolean horizonLevel = false;

	@Override
	public String toString() {
		return horizonLevel ? "\nhorizonLevel" : "";
	}
}
