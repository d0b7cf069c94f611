/*
 * Holds a polyline of points whose segments count only when ordered left to right; isCovered
 * reports true when a point lies below a segment spanning its x. For example, with segment
 * (0,10)-(10,20) and point (5,16), the interpolated y is 15, and 16 > 15 gives true.
 */
package yo.lib.stage.landscape;

import rs.lib.pixi.Point;

public class SkyLine {
	private Point[] myPoints = null;
	
	public SkyLine(Point[] points) {
		myPoints = points;
	}
	public boolean isCovered(Point p) {
		int n = myPoints.length;
		Point last = null;
		for (int i = 0; i < n; i++) {
			Point point = myPoints[i];
			if (last != null) {
				float lastX = last.x;
				if (p.x >= lastX && p.x <= point.x) {
					float kx = p.x - lastX;
					float dx = point.x - lastX;
					float dy = point.y - last.y;
					float y = last.y + kx * dy / dx;
					if (p.y > y) return true;
				}
			}
			last = point;
		}
		return false;
	}
}
