/*
 * Shares one float interpolator through the points (-12, 50), (4, 40) and (9, 30), so the diameter
 * falls as the input rises across them.
 */
package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class MoonDiameterInterpolator extends FloatInterpolator {

	
	public static MoonDiameterInterpolator instance = new MoonDiameterInterpolator();
	
	public MoonDiameterInterpolator() {
		super(createInput());
	}
	
	private static InterpolatorPoint[] createInput() {
		InterpolatorPoint[] input = new InterpolatorPoint[3];		
		input[0] = new InterpolatorPoint(-12.0f, 50.0f);
		input[1] = new InterpolatorPoint(4.0f, 40.0f);
		input[2] = new InterpolatorPoint(9.0f, 30.0f);

		return input;
	}
	
	
}
