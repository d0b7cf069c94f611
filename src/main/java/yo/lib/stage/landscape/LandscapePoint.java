/*
 * Holds a landscape position and scale whose unset fields stay NaN; xz fills only x and z.
 */
package yo.lib.stage.landscape;

public class LandscapePoint {

	public float x = Float.NaN;
	public float y = Float.NaN;
	public float z = Float.NaN;
	public float scale = Float.NaN;

	public static LandscapePoint xz(float x, float z) {
		LandscapePoint point = new LandscapePoint();
		point.x = x;
		point.z = z;
		return point;
	}

}
