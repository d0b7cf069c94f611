/*
 * Maps sun screen elevation to a diameter for SkyModel.getSunDiameter: 70 at -12, 60 at 4 and 22
 * at 9, which equals SkyModel.DEFAULT_SUN_DIAMETER.
 */
package yo.lib.stage.sky.model;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class SunDiameterInterpolator extends FloatInterpolator {
	static public SunDiameterInterpolator instance = new SunDiameterInterpolator();

	public SunDiameterInterpolator() {
		super(createInput());
	}

	private static InterpolatorPoint[] createInput() {
		
		InterpolatorPoint[] r = new InterpolatorPoint[]{
				new InterpolatorPoint(-12, 70f),
				new InterpolatorPoint(4, 60f),
				new InterpolatorPoint(9, 22f)
				};
		return r;
	
	}
	
	

}
