package rs.lib.pixi;

/**
 * A point on the stage, in pixels.
 */
public class Point {

	/**
	 * Both fields are public and mutable, and a point built with no arguments sits at zero.
	 */
	public float x = 0.f;
	public float y = 0.f;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
