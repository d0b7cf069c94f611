/*
 * Quad sized at construction that carries a light's direction and per-tick step.
 */
package yo.lib.landscape.airport.city;

import rs.lib.pixi.Quad;

public class RampCarLight extends Quad {
	public boolean directionRight;
	public float dx;
	
	public RampCarLight(float width, float height) {
		setSize(width, height);
	}
}
