/*
 * Same two colour stops as the pond interpolator, at input 0 and 20, with a shared static instance
 * so callers can reuse one object.
 */
package yo.lib.effects.water;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class WindToWaterColorInterpolatorForRiver extends ColorInterpolator {
	
	public static WindToWaterColorInterpolatorForRiver instance = new WindToWaterColorInterpolatorForRiver();

	public WindToWaterColorInterpolatorForRiver() {
		super(new InterpolatorPoint[] {
	            new InterpolatorPoint(0, 0x007DA8),
	            new InterpolatorPoint(20, 0x1a2328)
	    });
	}

}
