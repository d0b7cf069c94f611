package yo.lib.stage.landscape;

/**
 * The change set that FavoriteLandscapes dispatches on apply.
 */
public final class FavoriteLandscapesDelta {
	/**
	 * The only kind of change; it starts false.
	 */
	public boolean all = false;
}
