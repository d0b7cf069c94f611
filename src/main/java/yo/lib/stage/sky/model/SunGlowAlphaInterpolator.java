/*
 * Gives a float glow alpha keyed by elevation through a shared instance: 0 from 0 to 1, 0.8 at 2,
 * then 1 at 25.
 */
package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class SunGlowAlphaInterpolator extends FloatInterpolator {
	static public SunGlowAlphaInterpolator instance = new SunGlowAlphaInterpolator();

	public SunGlowAlphaInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		
		InterpolatorPoint[] r = new InterpolatorPoint[]{
				new InterpolatorPoint(0, 0f),
				new InterpolatorPoint(1, 0f),
				new InterpolatorPoint(2, 0.8f),
				new InterpolatorPoint(25, 1f)
				};
		return r;
	
	}
	
	

}
