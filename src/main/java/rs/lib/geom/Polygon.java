/*
 * Wraps a flat x, y coordinate array as a polygon with cached bounds and a point-inside test.
 */
package rs.lib.geom;

import rs.lib.pixi.Rectangle;

public class Polygon {
	private Rectangle myBounds = null;
	public double[] a;
	
	public Polygon(double[] points) {
		this.a = points;
	}
	
	/**
	 * Bounds are computed on the first call and cached, so later changes to a are not reflected;
	 * an empty array returns null.
	 */
	public Rectangle getBounds() {
		if (myBounds == null) {
			final int n = (int)(a.length / 2f);
			int i = 0;
			while (i < n) {
				final double x = a[i * 2];
				final double y = a[i * 2 + 1];
				if (myBounds == null) myBounds = new Rectangle((float)x, (float)y, 0, 0);
				else {
					if (x < myBounds.x) {
						// Moving the left edge widens the box by the shift so the right edge stays
						// put.
						myBounds.width += myBounds.x - x;
						myBounds.x = (float)x;
					}
					if (y < myBounds.y) {
						myBounds.height += myBounds.y - y;
						myBounds.y = (float)y;
					}
					if ((x > myBounds.x + myBounds.width)) {
						myBounds.width = (float)(x - myBounds.x);
					}
					if ((y > myBounds.y + myBounds.height)) {
						myBounds.height = (float)(y - myBounds.y);
					}
				}
				++i;
			}
		}
		return myBounds;
	}
	
	public boolean isPointInside(double x, double y) {
		return GeomUtil.isPointInsidePolygon(x, y, a);
	}
	
}
