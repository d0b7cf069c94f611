/*
 * Holds an axis-aligned float rectangle whose origin is its top-left corner, with width and height
 * growing right and down. Callers build or reset one, then union, intersect or test containment
 * against others. The mutating methods write into this object, or into a rectangle the caller
 * passes in.
 */
package rs.lib.pixi;

public class Rectangle {

	public float x = 0.f;
	public float y = 0.f;
	public float width = 0.f;
	public float height = 0.f;
	public float frameX = 0.f;
	public float frameY = 0.f;

	public Rectangle() {
		this.x = 0.f;
		this.y = 0.f;
		this.width = 0.f;
		this.height = 0.f;
	}

	public Rectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Grows this rectangle to the bounding box of both, but only when r has positive area; this
	 * one is not checked. For example, (0,0,0,0) extended by (5,5,2,2) becomes (0,0,7,7), so the
	 * origin is still included.
	 */
	public void extend(Rectangle r) {
		if (r.area() > 0) {
			float left = Math.min(x, r.x);
			float top = Math.min(y, r.y);
			float right = Math.max(x + width, r.x + r.width);
			float bottom = Math.max(y + height, r.y + r.height);

			x = left;
			y = top;
			width = right - left;
			height = bottom - top;
		}
	}

	/**
	 * Treats each of the four fields as matching when they differ by less than about 0.001.
	 */
	public boolean equal(Rectangle r) {

		boolean same = true;

		if (Math.abs(x - r.x) > 0.001)
			same = false;
		if (Math.abs(y - r.y) > 0.001)
			same = false;
		if (Math.abs(width - r.width) > 0.001)
			same = false;
		if (!(Math.abs(height - r.height) < 0.001))
			same = false;

		return same;
	}

	public Rectangle intersection(Rectangle r) {
		return intersection(r, new Rectangle(0, 0, 0, 0));
	}

	/**
	 * Fills res, or a new rectangle if res is null, and returns it. The start corner is taken from
	 * whichever rectangle's top-left lies inside the other, or from a crossing of edges. For
	 * example, (0,0,10,10) with (5,5,10,10) starts at (5,5). It returns null when no corner case
	 * fits, and res may already hold new x and y by then.
	 */
	public Rectangle intersection(Rectangle r, Rectangle res) {

		if (res == null)
			res = new Rectangle(0, 0, 0, 0);

		if (this.contains(r)) {
			res.copyRectangle(r);
			return res;
		}
		if (r.contains(this)) {
			res.copyRectangle(this);
			return res;
		}

		if (r.containsCoords(x, y)) {
			res.x = x;
			res.y = y;
		} else if (this.containsCoords(r.x, r.y)) {
			res.x = r.x;
			res.y = r.y;
		} else if (x <= r.x && r.x <= x + width && r.y <= y && y <= r.y + r.height) {
			res.x = r.x;
			res.y = y;
		} else if (y <= r.y && r.y <= y + height && r.x <= x && x <= r.x + r.width) {
			res.x = x;
			res.y = r.y;
		} else {
			return null;
		}

		// Edges count as inside, so rectangles that only touch give a zero size, which is raised
		// to 1. For example, (0,0,10,10) with (10,0,5,10) gives (10,0,1,10).
		if (r.containsCoords(this.x + this.width, this.y + this.height)) {
			res.width = x + width - res.x;
			res.height = y + height - res.y;
			res.width = res.width > 0 ? res.width : 1;
			res.height = res.height > 0 ? res.height : 1;
		} else if (this.containsCoords(r.x + r.width, r.y + r.height)) {
			res.width = r.x + r.width - res.x;
			res.height = r.y + r.height - res.y;
			res.width = res.width > 0 ? res.width : 1;
			res.height = res.height > 0 ? res.height : 1;
		} else if (x <= r.x + r.width && r.x + r.width <= x + width && r.y <= y + height
				&& y + height <= r.y + r.height) {
			res.width = r.x + r.width - res.x;
			res.height = y + height - res.y;
			res.width = res.width > 0 ? res.width : 1;
			res.height = res.height > 0 ? res.height : 1;
		} else if (y <= r.y + r.height && r.y + r.height <= y + height && r.x <= x + width && x + width <= r.x + r.width) {
			res.width = x + width - res.x;
			res.height = r.y + r.height - res.y;
			res.width = res.width > 0 ? res.width : 1;
			res.height = res.height > 0 ? res.height : 1;
		} else {
			res = null;
		}

		return res;
	}

	public boolean containsPoint(Point p) {
		return containsCoords(p.x, p.y);
	}

	/**
	 * Both bounds are inclusive, so points on the right or bottom edge count as contained.
	 */
	public boolean containsCoords(float x, float y) {
		return (this.x <= x && this.y <= y && x <= this.x + this.width && y <= this.y + this.height);
	}

	public boolean contains(Rectangle r) {
		return (x <= r.x && y <= r.y && r.x + r.width <= x + width && r.y + r.height <= y + height);
	}

	public void copyRectangle(Rectangle src) {
		this.x = src.x;
		this.y = src.y;
		this.width = src.width;
		this.height = src.height;
	}

	public void set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float area() {
		return width * height;
	}

	public float getTop() {
		return y;
	}

	public float getBottom() {
		return y + height;
	}

	public float getLeft() {
		return x;
	}

	public float getRight() {
		return x + width;
	}

	@Override
	public String toString() {
		return "x=" + x + ", y=" + y + ", width=" + width + ", height=" + height;
	}
}
