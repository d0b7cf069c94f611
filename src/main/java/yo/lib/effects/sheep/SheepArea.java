/*
 * Holds the polygon that SheepFlock samples random points inside.
 */
package yo.lib.effects.sheep;

import rs.lib.geom.Polygon;

public class SheepArea {
	public Polygon outline;
}
