/*
 * One sample for the interpolators: an x position and a y value of any type.
 */
package rs.lib;

public class InterpolatorPoint {
	public float x;
	public Object y;

	public InterpolatorPoint(float x, Object y){
		this.x = x;
		this.y = y;
	}
}
