/*
 * Gives a float alpha keyed by elevation through a shared instance: 0 at -2, 0.8 at 1, held at 0.8
 * until 4.5, then 1 at 8.
 */
package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class SunCrownAlphaInterpolator extends FloatInterpolator {
	static public SunCrownAlphaInterpolator instance = new SunCrownAlphaInterpolator();

	public SunCrownAlphaInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		
		InterpolatorPoint[] r = new InterpolatorPoint[]{
				new InterpolatorPoint(-2, 0f),
				new InterpolatorPoint(1, 0.8f),
				new InterpolatorPoint(4.5f, 0.8f),
				new InterpolatorPoint(8, 1f)
				};
		return r;
	
	}
	
	

}
