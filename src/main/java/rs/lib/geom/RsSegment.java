/*
 * A mutable line segment between two points with its deltas, length and direction.
 */
package rs.lib.geom;

import rs.lib.pixi.Point;

public class RsSegment {
	public Point start;
	public Point end;
	
	public RsSegment(float startX, float startY, float endX, float endY) {
		// NaN coordinates become 0 here; the setters store values as given.
		startX = Float.isNaN(startX) ? 0 : startX;
		startY = Float.isNaN(startY) ? 0 : startY;
		endX = Float.isNaN(endX) ? 0 : endX;
		endY = Float.isNaN(endY) ? 0 : endY;
		start = new Point(startX, startY);
		end = new Point(endX, endY);
	}
	
	public void setStart(float x, float y) {
		start.x = x;
		start.y = y;
	}
	
	public void setEnd(float x, float y) {
		end.x = x;
		end.y = y;
	}
	
	public float getDx() {
		return end.x - start.x;
	}
	
	public float getDy() {
		return end.y - start.y;
	}
	
	public float getLength() {
		float dx = getDx();
		float dy = getDy();
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
	
	public float getAngle() {
		float dx = getDx();
		float dy = getDy();
		float L = getLength();
		// Degrees from atan2, so dx 0 and dy 5 give 90; a zero-length segment gives NaN.
		return (float)(180 / Math.PI * Math.atan2(dy / L, dx / L));
	}
	
	@Override
	public String toString() {
		return "start=" + start + ", end=" + end;
	}
}
