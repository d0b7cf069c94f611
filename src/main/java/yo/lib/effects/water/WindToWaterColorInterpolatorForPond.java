/*
 * Maps a scalar input to a colour through ColorInterpolator, using two stops: at 0 it starts from
 * Water's default sheet colour, and at 20 it ends at a second colour.
 */
package yo.lib.effects.water;

import rs.lib.InterpolatorPoint;
import rs.lib.color.ColorInterpolator;

public class WindToWaterColorInterpolatorForPond extends ColorInterpolator {

	public WindToWaterColorInterpolatorForPond() {
		super(createInput());
	}
	
	private static InterpolatorPoint[] createInput() {
		final InterpolatorPoint[] res = {
		            new InterpolatorPoint(0, 0x007DA8),
		            new InterpolatorPoint(20, 0x1a2328)
		};
		return res;
	}

}
