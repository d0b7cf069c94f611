/*
 * One touch sample: its time and position, plus the x distance and milliseconds since the previous
 * sample (both 0 for the first).
 */
package rs.lib.ui;

import rs.lib.pixi.Point;

public class Drag {
	public long ms;
	public Point point;
	public float dx = 0;
	public float dt = 0;
	public Drag(long ms, Point point) {
		this.ms = ms;
		this.point = point;
	}
}
