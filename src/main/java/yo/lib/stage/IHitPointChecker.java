package yo.lib.stage;

/**
 * Answers whether a point hits something drawn; a land part asks it before taking a touch.
 */
public interface IHitPointChecker {

	/**
	 * True when the point falls on drawn content.
	 */
	public boolean hitTestPoint(float x, float y);
}
