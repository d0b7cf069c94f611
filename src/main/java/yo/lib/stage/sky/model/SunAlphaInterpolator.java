/*
 * Supplies a float interpolator from 0 at elevation -4 to 1 at -2; unlike the sibling classes it
 * has no shared static instance.
 */
package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class SunAlphaInterpolator extends FloatInterpolator {

	public SunAlphaInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		
		InterpolatorPoint[] r = new InterpolatorPoint[]{
				new InterpolatorPoint(-4, 0f),
				new InterpolatorPoint(-2, 1f)
				};
		return r;
	
	}
	
	

}
