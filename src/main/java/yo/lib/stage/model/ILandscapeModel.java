package yo.lib.stage.model;

/**
 * What the stage asks of the landscape it shows: whether sky, sky mist and own mist are wanted,
 * and how much of the sun shines through the land.
 */
public interface ILandscapeModel {

	public boolean wantSky();

	public boolean wantSkyMist();

	public boolean wantMist();

	/**
	 * From 0 (the sun is covered) to 1 (it shines bright), for a circle in global space.
	 */
	public float getSunShineThroughLevel(float x, float y, float radius);
}
