/*
 * Maps sun screen elevation to the sun color for SkyModel.getSunColor through eight points from
 * -12 to 25 degrees. From 5 degrees upward every key holds the same color.
 */
package yo.lib.stage.sky.model;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class SunColorInterpolator extends ColorInterpolator {
	static public SunColorInterpolator instance = new SunColorInterpolator();

	public SunColorInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		InterpolatorPoint[] r = new InterpolatorPoint[] {
				new InterpolatorPoint(-12, 0xED7524),
				new InterpolatorPoint(-2, 0xE77A33),
				new InterpolatorPoint(-1, 0xFFFFCC),
				new InterpolatorPoint(2.5f, 0xFFF39A),
				new InterpolatorPoint(4, 0xFFF7B8), 
				new InterpolatorPoint(5, 0xFFFFFF),
				new InterpolatorPoint(12, 0xFFFFFf),
				new InterpolatorPoint(25, 0xFFFFFf)
		};
		return r;
	}

}
