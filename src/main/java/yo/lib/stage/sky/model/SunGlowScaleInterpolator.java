/*
 * Gives a float glow scale keyed by elevation through a shared instance: 0.37 at 0, 0.5 at 8, and
 * still 0.5 at 25.
 */
package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class SunGlowScaleInterpolator extends FloatInterpolator {
	static public SunGlowScaleInterpolator instance = new SunGlowScaleInterpolator();

	public SunGlowScaleInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		
		InterpolatorPoint[] r = new InterpolatorPoint[]{
				new InterpolatorPoint(0, 0.37f),
				new InterpolatorPoint(8, 0.5f),
				new InterpolatorPoint(25, 0.5f)
				};
		return r;
	
	}
	
	

}
