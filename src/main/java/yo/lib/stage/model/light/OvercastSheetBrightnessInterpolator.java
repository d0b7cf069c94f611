/*
 * Seven ascending points for the FloatInterpolator base, with values rising from 0.2 at -5 to 1 at
 * 10 and a flat 0.7 between 2 and 5.
 */
package yo.lib.stage.model.light;

import rs.lib.FloatInterpolator;
import rs.lib.InterpolatorPoint;

public class OvercastSheetBrightnessInterpolator extends FloatInterpolator {
	
	public OvercastSheetBrightnessInterpolator () {
		super(createInput());
	}
	
	private static InterpolatorPoint[] createInput () {
		InterpolatorPoint[] c = new InterpolatorPoint[]{
				new InterpolatorPoint(-5, 0.2f),
				new InterpolatorPoint(-3, 0.25f),
				new InterpolatorPoint(-0.25f, 0.3f),
				new InterpolatorPoint(1, 0.5f),
				new InterpolatorPoint(2, 0.7f),
				new InterpolatorPoint(5, 0.7f),
				new InterpolatorPoint(10, 1f)
		};
		return c;
	}
}
