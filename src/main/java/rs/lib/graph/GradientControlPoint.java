/*
 * A gradient stop holding a color, a position ratio and an alpha; a NaN ratio becomes 255, and a
 * NaN or omitted alpha becomes 100.
 */
package rs.lib.graph;

import rs.lib.util.StringUtil;

public class GradientControlPoint {

	public int color;
	public float ratio;
	/**
	 * 0-100, %
	 */
	public float alpha;
	
	public GradientControlPoint(int color, float ratio){
		this(color, ratio, Float.NaN);
	}
	
	public GradientControlPoint(int color, float ratio, float alpha){
		this.color = color;
		this.ratio = Float.isNaN(ratio) ? 255 : ratio;
		this.alpha = Float.isNaN(alpha) ? 100 : alpha;
	}
	
	@Override
	public String toString() {
		return "color=" + StringUtil.hex(this.color) + ", ratio=" + this.ratio + ", alpha=" + alpha;
	}
}
