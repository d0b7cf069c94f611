/*
 * Static helpers for point distance, random points in a rectangle and an even-odd point-in-polygon
 * test.
 */
package rs.lib.geom;

import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;

public class GeomUtil {
	public static float pointDistance(Point p1, Point p2) {
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
	
	public static Point randomizeRectPoint(Rectangle rect) {
		return randomizeRectPoint(rect, null);
	}
	
	public static Point randomizeRectPoint(Rectangle rect, Point out) {
		if (out == null) out = new Point();
		// Offsets are floored, so x lies in [rect.x, rect.x + width); out is filled and returned
		// when given.
		out.x = (float)(rect.x + Math.floor(rect.width * Math.random()));
		out.y = (float)(rect.y + Math.floor(rect.height * Math.random()));
		return out;
	}
	
	public static boolean isPointInsidePolygon(double x, double y, double[] points) {
		final int count = (int)(points.length / 2f);
		boolean isInside = false;
		int j = count - 1;
		for (int i = 0; i < count; j = i++) {
			// An edge whose y-span straddles y, with its lower end exclusive, toggles the result
			// when it crosses left of x; points holds x0, y0, x1, y1 and so on, and an odd
			// trailing value is ignored.
			if (((points[i * 2 + 1] < y && points[j * 2 + 1] >= y) || (points[j * 2 + 1] < y && points[i * 2 + 1] >= y)) && (points[i * 2] <= x || points[j * 2] <= x)) {
				if (points[i * 2] + (y - points[i * 2 + 1]) / (points[j * 2 + 1] - points[i * 2 + 1]) * (points[j * 2] - points[i * 2]) < x) {
					isInside = !isInside;
				}
			}
		}
		return isInside;
	}
	
}
